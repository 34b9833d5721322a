package com.cytavel.userbundle.utils

import android.net.Uri

/**
 * Url helpers for the user module's links.
 */
class NetUtils {
    companion object {
        /**
         * Adds each param to the url's query, before any "#fragment" (web pages route by it), and
         * keeps the params that are already there.
         */
        fun appendParams(url: String, params: Map<String, String>?): String {
            if (params.isNullOrEmpty()) {
                return url
            }
            val hashIndex = url.indexOf('#')
            val base = if (hashIndex >= 0) url.substring(0, hashIndex) else url
            val fragment = if (hashIndex >= 0) url.substring(hashIndex) else ""
            val builder = StringBuilder(base)
            var separator = if (base.contains('?')) {
                if (base.endsWith("?") || base.endsWith("&")) "" else "&"
            } else {
                "?"
            }
            for ((key, value) in params) {
                builder.append(separator).append(Uri.encode(key)).append('=').append(Uri.encode(value))
                separator = "&"
            }
            return builder.append(fragment).toString()
        }
    }
}
