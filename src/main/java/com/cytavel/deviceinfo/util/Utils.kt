package com.cytavel.deviceinfo.util

import android.content.Context
import java.io.File

/**
 * OAID证书文件的读写：网络证书存于应用私有目录，本地证书随应用assets发布
 */
object Utils {
    private const val NET_CERT = "netdeviceinfo.cert.pem"
    private const val LOCAL_CERT = "deviceinfo.cert.pem"

    /** 全0或空的OAID视为无效 */
    fun isInvalidOaid(oaid: String?): Boolean =
        oaid.isNullOrBlank() || oaid.all { it == '0' || it == '-' }

    fun readNetCert(context: Context?, name: String): String? {
        val file = File(context?.filesDir ?: return null, name)
        return if (file.isFile) file.readText() else null
    }

    fun readLocalCert(context: Context?, name: String): String? = try {
        context?.assets?.open(name)?.bufferedReader()?.use { it.readText() }
    } catch (e: Exception) {
        null
    }

    fun writeCertFile(context: Context, name: String, content: String?): Boolean {
        if (content.isNullOrBlank()) return false
        return try {
            File(context.filesDir, name).writeText(content)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun deleteCertFiles(context: Context) {
        File(context.filesDir, NET_CERT).delete()
    }

    /**
     * 网络证书出错时删掉它，之后的初始化改用本地证书；本地证书也读不到则恢复失败
     */
    fun restoreCert(context: Context): Boolean {
        deleteCertFiles(context)
        return readLocalCert(context, LOCAL_CERT) != null
    }

    fun trackEvent(key: String, msg: String) {
        OaidLogHelper.logInfo("$key: $msg")
    }
}
