package com.cytavel.hotfix.utils

import android.content.Context

/**
 * Description 基础包版本
 */
object HelloBaseApkVerUtils {

    fun getBaseApkVersion(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }
}
