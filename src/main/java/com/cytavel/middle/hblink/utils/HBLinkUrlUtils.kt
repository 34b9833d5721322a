/*
 * Normalizes incoming link URLs. processUrl can first repair a missing '?' when a remote config
 * flag is on. When the A/B test result is not the given version, it then runs normalizeUrl, which
 * decodes a URL that has no "://", repairs the delimiter again and merges in the query parameters
 * parsed from urlSplit[0]. parseQueryParams and appendParams are also public helpers that decode
 * and re-encode values.
 */
package com.cytavel.middle.hblink.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.middle.hblink.HBLink
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

internal object HBLinkUrlUtils {

    private val linkHosts = arrayOf(
        "deeplink.example",
        "m.app.example/trip",
        "m1.links-one.example/trip",
        "m2.links-one.example/trip",
        "m3.links-one.example/trip",
        "m4.links-one.example/trip",
        "m5.links-one.example/trip",
        "m1.links-two.example/trip",
        "m2.links-two.example/trip",
        "m3.links-two.example/trip",
        "m4.links-two.example/trip",
        "m5.links-two.example/trip"
    )

    fun processUrl(context: Context, urlSplit: Array<String>, urlStr: String): String {
        var urlStr = urlStr
        // The remote flag is read afresh on every call.
        if (isFixFormatOptEnabled) {
            urlStr = fixQueryDelimiter(urlStr)
        }
        // When the test returns the listed version, the URL is returned with at most the delimiter
        // repair.
        return if (isAbTestDisabled(context)) {
            normalizeUrl(urlSplit, urlStr)
        } else {
            urlStr
        }
    }

    private fun normalizeUrl(urlSplit: Array<String>, urlStr: String): String {
        var urlStr = urlStr
        return try {
            // A string without a scheme separator is treated as percent-encoded.
            if (!urlStr.contains("://")) {
                urlStr = decodeUrl(urlStr) ?: ""
            }
            urlStr = fixQueryDelimiter(urlStr)
            // An empty urlSplit or a decode error lands in the catch, which returns urlStr as
            // modified so far.
            val queryParams = parseQueryParams(urlSplit[0])
            if (queryParams.isNotEmpty()) {
                urlStr = appendParams(urlStr, queryParams)
            }
            urlStr
        } catch (exception: Exception) {
            urlStr
        }
    }

    /**
     * Values come back decoded, and a repeated key keeps its first value. Empty keys are skipped.
     * Any parse error yields the parameters collected so far.
     */
    fun parseQueryParams(url: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        try {
            val uri = Uri.parse(url)
            val queryParameterNames = uri.queryParameterNames
            if (queryParameterNames != null) {
                for (key in queryParameterNames) {
                    if (key.isEmpty()) {
                        continue
                    }
                    val value = uri.getQueryParameter(key)
                    if (value != null) {
                        params[key] = value
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return params
    }

    fun appendParams(url: String, appendParams: HashMap<String, String>): String {
        return try {
            val arr = url.split("?", limit = 2)
            var isFirstParam = true
            val urlParams = HashMap<String, String>()
            if (arr.size == 2) {
                //原有的参数
                val paramStr = arr[1]
                val params = paramStr.split("&").toTypedArray()
                for (str in params) {
                    if (str.isEmpty()) continue
                    val param = str.split("=", limit = 2).toTypedArray()
                    urlParams[param[0]] = if (param.size > 1) param[1] else ""
                }
            }
            val urlBuilder = StringBuilder(arr[0])

            //追加参数
            for ((key, value) in appendParams) {
                // Appended values, encoded, replace existing values under the same key.
                urlParams[key] = Uri.encode(value)
            }

            //新的全部参数
            for ((key, value) in urlParams) {
                if (isFirstParam) {
                    isFirstParam = false
                    urlBuilder.append("?")
                } else {
                    urlBuilder.append("&")
                }
                urlBuilder.append("$key=$value")
            }
            urlBuilder.toString()
        } catch (e: Exception) {
            url
        }
    }

    private fun fixQueryDelimiter(url: String): String {
        return if (url.contains("://") && url.contains("&") && !url.contains("?")) {
            url.replaceFirst("&", "?")
        } else url
    }

    /**
     * Only UnsupportedEncodingException is caught; the IllegalArgumentException from a malformed
     * '%' escape goes up to normalizeUrl's catch.
     */
    private fun decodeUrl(url: String): String? {
        return try {
            if (HBLink.config?.deploy?.recursiveDecodeEnabled == true) {
                decodeRecursively(url, 0)
            } else {
                URLDecoder.decode(url, "UTF-8")
            }
        } catch (ex: UnsupportedEncodingException) {
            url
        }
    }

    /**
     * Decodes until "://" appears. With count starting at 0, decoding stops after at most six
     * passes, and each pass also turns '+' into a space.
     */
    private fun decodeRecursively(url: String?, count: Int): String? {
        var url = url
        if (TextUtils.isEmpty(url)) {
            return url
        }
        try {
            if (count > 5) {
                return url
            }
            if (url?.contains("://") == true) {
                return url
            }
            url = URLDecoder.decode(url, "UTF-8")
            url = decodeRecursively(url, count + 1)
        } catch (ex: UnsupportedEncodingException) {
            //ignore
        }
        return url
    }

    /**
     * Returns true for every versionID except the one compared here, including when no result
     * matches it.
     */
    private fun isAbTestDisabled(context: Context): Boolean {
        return "202408091400441796" != CytaVelAbTest.instance().getAbTestResult(
            context,
            "202408091400441689",
            "202408091400441788",
            null,
            null
        ).versionID
    }

    private val isFixFormatOptEnabled: Boolean
        get() {
            val config = ConfigCenterManager
                .getInstance()
                .getConfig("Platform")
            // A missing value is read as false.
            return config.getValue("webUrl_fix_format_opt", false) ?: false
        }
}
