package com.cytavel.jdpay.utils

import java.security.MessageDigest

object MD5Utils {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制
     */
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
