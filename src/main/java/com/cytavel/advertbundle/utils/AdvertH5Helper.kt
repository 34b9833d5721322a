package com.cytavel.advertbundle.utils

import android.net.Uri

/**
 * Adds query parameters to the marketing pages' urls (where a page is opened from, how it was
 * shared). A missing url gives "".
 */
object AdvertH5Helper {

    @JvmStatic
    fun addUrlParam(url: String?, key: String, value: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        val separator = if (url.contains("?")) "&" else "?"
        return url + separator + key + "=" + Uri.encode(value ?: "")
    }

    @JvmStatic
    fun addUrlParam(url: String?, key1: String, value1: String?, key2: String, value2: String?): String =
        addUrlParam(addUrlParam(url, key1, value1), key2, value2)

    /**
     * Tags the page with the position it was opened from.
     */
    @JvmStatic
    fun appendSourceParam(url: String?, source: String): String = addUrlParam(url, "source", source)
}
