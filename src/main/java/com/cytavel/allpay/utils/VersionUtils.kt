package com.cytavel.allpay.utils

import android.content.Context

object VersionUtils {

    /** 读取失败时返回 null */
    @JvmStatic
    fun getVersionName(context: Context?): String? {
        context ?: return null
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }
}
