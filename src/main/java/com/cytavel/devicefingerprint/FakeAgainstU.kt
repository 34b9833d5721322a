package com.cytavel.devicefingerprint

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * 防篡改：当前安装包签名的SHA-256摘要，随登录等请求上报
 */
object FakeAgainstU {
    @JvmStatic
    fun getApkSignHash(context: Context): String {
        return try {
            @Suppress("DEPRECATION")
            val signatures = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            val signature = signatures?.firstOrNull() ?: return ""
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                .joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }
}
