package com.cytavel.platform.scan.loewe

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 乐为（loewe）车辆开锁流程的开关，以及弹窗各状态下扫码页获得焦点时是否重新扫码
 */
object PlatformScanLoeweManager {

    fun isLoeweEnabled(context: Context?): Boolean {
        return try {
            ConfigCenterManager.getInstance().getNamespace("Platform").getValue("scan_loewe_enabled", false) ?: false
        } catch (e: Throwable) {
            false
        }
    }

    /** 没有乐为弹窗（或弹窗都已关闭）时重新扫码；弹窗展示中不扫码 */
    fun isRescanEnabled(context: Context?, loeweState: String?): Boolean {
        return loeweState == null || loeweState == "no_loewe" || loeweState == "loewe_all_close"
    }

    fun shouldRescanOnFocus(context: Context?, loeweState: String?): Boolean = isRescanEnabled(context, loeweState)

    /** 分享图在弹层中的宽：屏幕宽的 3/4 */
    fun getImageWidth(context: Context): Int = context.resources.displayMetrics.widthPixels * 3 / 4

    /** 分享图在弹层中的高：宽的 4/3 */
    fun getImageHeight(context: Context): Int = getImageWidth(context) * 4 / 3
}
