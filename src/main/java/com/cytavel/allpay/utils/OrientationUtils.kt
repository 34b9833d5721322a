package com.cytavel.allpay.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build

/**
 * Android 8.0 不允许半透明页面固定方向（会崩溃），其余情况页面固定竖屏。
 */
object OrientationUtils {

    @JvmStatic
    fun isTranslucent(activity: Activity): Boolean {
        val ta = activity.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent))
        try {
            return ta.getBoolean(0, false)
        } finally {
            ta.recycle()
        }
    }

    /** 8.0 半透明页面取消固定方向 */
    @JvmStatic
    fun fixOrientation(activity: Activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(activity)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /** 允许时固定竖屏 */
    @JvmStatic
    fun applyOrientation(activity: Activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(activity)) {
            fixOrientation(activity)
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
