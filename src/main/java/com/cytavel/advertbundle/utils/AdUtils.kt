package com.cytavel.advertbundle.utils

/**
 * Helpers for the urls the advert server hands out.
 */
object AdUtils {

    /**
     * The server's urls may carry spaces (as typed into the console); a url has none.
     */
    @JvmStatic
    fun normalizeUrl(url: String): String = url.trim().replace(" ", "")
}
