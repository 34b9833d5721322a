package com.cytavel.ads.utils

import java.security.MessageDigest

object EncryptUtils {
    /** Upper-case hex MD5 of the text, or null for no text. */
    fun encryptMD5ToString(data: String?): String? {
        if (data.isNullOrEmpty()) return null
        val digest = MessageDigest.getInstance("MD5").digest(data.toByteArray())
        return digest.joinToString("") { "%02X".format(it) }
    }
}
