package com.cytavel.configcenterclient

import java.security.MessageDigest

object ConfigCenterUtils {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** Logs each config read, while debugging. */
    @JvmStatic
    fun traceAccess(method: String, configCode: String) {
        ConfigLogger.debug("ConfigCenter", "$method($configCode)")
    }
}
