package com.cytavel.map.location.amap.utils

import android.content.Context

/**
 * Wi-Fi 开关状态：1 打开，0 关闭，-1 取不到
 */
object HLAmapWifiManagerUtil {
    fun getWifiStatus(context: Context?): Int {
        if (context == null) return -1
        val state = HLAmapLocationManagerUtil.getWifiState(context)
        return if (state.second == -1) -1 else if (state.first) 1 else 0
    }
}
