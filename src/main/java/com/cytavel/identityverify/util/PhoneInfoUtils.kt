package com.cytavel.identityverify.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import com.cytavel.deviceinfo.PrivacyMeta

object PhoneInfoUtils {
    fun getPhoneBrand(): String = Build.BRAND ?: ""

    fun getModel(): String = Build.MODEL ?: ""

    /** 屏幕宽高（像素） */
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    fun getPixelRatio(context: Context): Float = context.resources.displayMetrics.density

    fun getMacAddress(context: Context): String = PrivacyMeta.getMacAddress(context)
}
