package com.cytavel.ads.utils

import java.net.URLEncoder

object EncodeUtils {
    fun urlEncode(input: String?): String? {
        if (input.isNullOrEmpty()) return input
        return try {
            URLEncoder.encode(input, "UTF-8")
        } catch (e: Exception) {
            null
        }
    }
}
