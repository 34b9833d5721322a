package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.cytavel.magiccube.v2.configs.IUserManager
import com.cytavel.magiccube.v2.configs.MagicCube

/**
 * Screen, language and page helpers of the magic cube.
 */
object UIUtils {

    /**
     * The screen the cards are laid out for: "width*height*density".
     */
    @JvmStatic
    fun getUiConfig(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}*${metrics.heightPixels}*${metrics.density}"
    }

    /**
     * Two digits at least: 5 gives "05", 123 gives "123".
     */
    @JvmStatic
    fun formatTimeUnit(value: Long): String = if (value in 0..9) "0$value" else value.toString()

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * "zh_CN" and "zh-cn" both give "zh-CN"; a bare language stays as it is.
     */
    @JvmStatic
    fun toLanguageLabel(language: String): String {
        val parts = language.replace('_', '-').split("-")
        return if (parts.size > 1) parts[0].lowercase() + "-" + parts[1].uppercase() else parts[0].lowercase()
    }

    @JvmStatic
    fun isAlive(context: Context?): Boolean {
        var ctx = context
        while (ctx is ContextWrapper && ctx !is Activity) ctx = ctx.baseContext
        return when (ctx) {
            null -> false
            is Activity -> !ctx.isFinishing && !ctx.isDestroyed
            else -> true
        }
    }

    /**
     * Opens a page through the app's router; a page that needs login asks for it first.
     */
    @JvmStatic
    fun openPage(context: Context, url: String, needLogin: Boolean, success: () -> Unit, error: (Int, String) -> Unit) {
        val open = {
            val router = MagicCube.starter.getRouter()
            if (router == null) {
                error(-1, "router 为空")
            } else {
                router.navigator(url)
                success()
            }
        }
        if (!needLogin) {
            open()
            return
        }
        openDeepLink(context, object : IUserManager.IOnLoginCallback {
            override fun onLoginSuccess() = open()
            override fun onLoginFailed() = error(-1, "未登陆")
        })
    }

    /**
     * Goes on at once when the user has logged in, else after the login page.
     */
    @JvmStatic
    fun openDeepLink(context: Context, callback: IUserManager.IOnLoginCallback) {
        val userManager = MagicCube.starter.getUserManager()
        when {
            userManager == null -> callback.onLoginFailed()
            userManager.hasLogin() -> callback.onLoginSuccess()
            else -> userManager.gotoLogin(callback)
        }
    }

    /**
     * Opens the deep link when an installed app handles it.
     */
    @JvmStatic
    fun canHandle(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
