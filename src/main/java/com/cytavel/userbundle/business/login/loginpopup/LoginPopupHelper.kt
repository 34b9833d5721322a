/*
 * Opens the full-screen LoginActivity from the half-screen flow and passes the login parameters
 * and customization result along. When the caller is LoginPopupActivity, the new intent copies
 * that activity's intent, so its extras and data carry over; otherwise a fresh intent is used.
 * showLoginPopup and instance only forward to start or expose it.
 */
package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResult
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.login.LoginTrackSession

class LoginPopupHelper @JvmOverloads constructor(
    val activity: Activity?,
    val params: LoginParams?,
    val customizationResult: LoginCustomizationResult? = null
) {

    companion object {
        /**
         * 在半屏页，跳转到全屏登录
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            activity: Activity?,
            params: LoginParams?,
            customizationResult: LoginCustomizationResult? = null
        ) {
            // Nothing happens when the activity is not alive: no intent is built and the session
            // is not marked.
            if (!UserPlatformUtils.isActivityAlive(activity)) {
                return
            }
            val intent: Intent = when (activity) {
                is LoginPopupActivity -> {
                    // Copying keeps extras such as extendValue along with the original data, and
                    // setClass retargets the intent to LoginActivity.
                    Intent(activity.intent).setClass(activity, LoginActivity::class.java)
                }
                else -> {
                    Intent(activity, LoginActivity::class.java)
                }
            }
            params?.let { it ->
                val strategy = params.skipLoginStrategy
                // Only a non-null skipLoginStrategy is added, converted to an Int.
                if (strategy != null) {
                    intent.putExtra("skipLoginStrategy", strategy.toInt())
                }
                val paramJson = Gson().toJson(it)
                intent.putExtra("loginParams", paramJson)
                // An extendValue copied from the popup's intent takes priority; otherwise the
                // params JSON also serves as extendValue.
                if (!intent.hasExtra("extendValue")) {
                    intent.putExtra("extendValue", paramJson)
                }
            }
            // Put even when customizationResult is null.
            intent.putExtra("userLiteLoginCustomizationResult", customizationResult)
            // The tracking session is marked as continuing to full screen before the launch.
            LoginTrackSession.markContinueToFullScreen()
            activity?.startActivity(intent)
        }

        /** The name the popups use for [start]. */
        fun showLoginPopup(
            activity: Activity?,
            params: LoginParams?,
            customizationResult: LoginCustomizationResult? = null
        ) = start(activity, params, customizationResult)

        /**
         * Returns the companion itself, giving Java callers an object on which to call start.
         */
        val instance: Companion
            get() = this
    }
}
