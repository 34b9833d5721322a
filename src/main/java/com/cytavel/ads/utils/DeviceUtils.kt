package com.cytavel.ads.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Size

object DeviceUtils {

    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The IMEI is not readable by apps on current Android; callers keep their placeholder. */
    fun getImei(context: Context): String? = null

    fun getModel(): String = Build.MODEL?.trim() ?: ""

    /** The screen size in pixels (width, height). */
    fun getScreen(context: Context): Size {
        val metrics = context.resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }
}
