package com.cytavel.ads.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

object NetWorkUtils {
    /** The device's first non-loopback IPv4 address, or null when it has none. */
    fun getIPAddress(context: Context): String? {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
                ?.hostAddress
        } catch (e: Exception) {
            null
        }
    }
}
