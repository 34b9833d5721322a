package com.cytavel.deviceinfo

import android.content.Context
import android.os.Build
import android.webkit.WebSettings

/**
 * 设备与应用的基本信息，读一次后缓存，隐私同意后由[refresh]重读
 */
class DeviceMeta private constructor(context: Context) {
    val userAgent: String = try {
        WebSettings.getDefaultUserAgent(context)
    } catch (e: Throwable) {
        System.getProperty("http.agent") ?: ""
    }

    private val appVersion: String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getAppVersion(): String = appVersion

    companion object {
        @Volatile
        private var instance: DeviceMeta? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceMeta =
            instance ?: synchronized(this) { instance ?: DeviceMeta(context.applicationContext).also { instance = it } }

        @JvmStatic
        fun refresh(context: Context) {
            instance = DeviceMeta(context.applicationContext)
        }
    }
}
