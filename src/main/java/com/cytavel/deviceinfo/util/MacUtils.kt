package com.cytavel.deviceinfo.util

import android.content.Context
import java.net.NetworkInterface
import java.util.Collections

/**
 * 读取网卡MAC地址，读不到时为空串
 */
object MacUtils {
    @JvmStatic
    fun getMacAddress(context: Context): String {
        return try {
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .firstOrNull { it.name.equals("wlan0", true) && it.hardwareAddress != null }
                ?.hardwareAddress?.joinToString(":") { "%02X".format(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
