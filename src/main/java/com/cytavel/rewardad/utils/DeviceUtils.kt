package com.cytavel.rewardad.utils

import android.content.Context

internal object DeviceUtils {
    /**
     * The app's label, or its package name when it has none.
     */
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager)?.toString() ?: context.packageName
}
