/*
 * Holds small login helpers: probing whether a fixed companion app and Alipay are installed, and
 * checking whether an Activity is still usable. It also keeps process-wide state in this object:
 * the last page name and the most recent LoginParams, which set and get calls share between
 * callers.
 */
package com.cytavel.userbundle.business.login.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.model.entity.HelloAppInfo

object UserPlatformUtils {

    /** Some callers reach the utils as UserPlatformUtils.instance. */
    val instance: UserPlatformUtils
        get() = this

    fun getHelloAppInfo(context: Context): HelloAppInfo {
        // A missing package, or any other exception, gives a default HelloAppInfo whose installed
        // flag was never set.
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo("com.syvoro.easybike", 0)
            val info = HelloAppInfo()
            info.setInstalled(true)
            info.setVersionName(packageInfo.versionName)
            // On API 28 and later the long version code is read. Older releases widen the int
            // versionCode.
            info.setVersionCode(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong())
            info
        } catch (e: Exception) {
            HelloAppInfo()
        }
    }

    private var loginParams: LoginParams? = null

    /**
     * This starts as "" until setLastPage is called.
     */
    private var lastPage = ""

    fun getLastPage(): String {
        return lastPage
    }

    fun setLoginParams(params: LoginParams?) {
        loginParams = params
    }

    fun setLastPage(lastPage: String) {
        this.lastPage = lastPage
    }

    fun isActivityAlive(activity: Activity?): Boolean {
        // A null activity counts as not alive, as does one that is finishing or already destroyed.
        return activity != null && !activity.isFinishing && !activity.isDestroyed()
    }

    /**
     * 判断支付宝是否可用
     */
    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // This checks only whether some activity resolves a VIEW intent for the alipays
            // scheme. Any exception counts as not installed.
            val componentName = intent.resolveActivity(context.getPackageManager())
            componentName != null
        } catch (e: Exception) {
            false
        }
    }
}
