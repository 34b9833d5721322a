package com.cytavel.deviceinfo

import android.app.ActivityManager
import android.content.Context
import com.cytavel.deviceinfo.util.MacUtils
import com.cytavel.publicbundle.utils.SystemUtils

/**
 * 涉及隐私的设备信息：用户同意隐私政策后才读取
 */
object PrivacyMeta {
    @JvmStatic
    fun isPrivacyAgreed(context: Context?): Boolean = SystemUtils.canCollectDeviceInfo(context)

    @JvmStatic
    fun hasUserAgreedPrivacy(context: Context?): Boolean = isPrivacyAgreed(context)

    @JvmStatic
    fun getMacAddress(context: Context): String = if (isPrivacyAgreed(context)) MacUtils.getMacAddress(context) else ""

    @JvmStatic
    fun getRunningAppProcesses(context: Context): List<ActivityManager.RunningAppProcessInfo> =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses ?: emptyList()
}
