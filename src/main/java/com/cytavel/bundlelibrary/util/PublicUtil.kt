package com.cytavel.bundlelibrary.util

import android.content.Context
import android.net.Uri
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.mapbundle.LocationManager

/**
 * Link helpers of the web starters: query parameters, the user's location on a page's link, and
 * the step before a link is opened.
 */

/** Adds the parameters to the link's query ('?' or '&'); a null or empty link is returned as is. */
fun appendParams(url: String?, params: Map<String, String>?): String? {
    if (url.isNullOrEmpty() || params.isNullOrEmpty()) {
        return url
    }
    val builder = StringBuilder(url)
    var hasQuery = url.contains("?")
    for ((key, value) in params) {
        builder.append(if (hasQuery) "&" else "?").append(key).append("=").append(Uri.encode(value))
        hasQuery = true
    }
    return builder.toString()
}

/** Logs a link about to be opened (web = opened by the web starter). */
fun logOpenUrl(url: String?, web: Boolean) {
    HiLogger.debug("WebStarter", "open url: $url web=$web")
}

/** Adds the user's last location (lat, lng) to an http(s) link that has none. */
fun appendLocParams(url: String?): String? {
    if (url.isNullOrEmpty() || !url.startsWith("http") || url.contains("lat=")) {
        return url
    }
    val latLng = LocationManager.getInstance().curLatLng ?: return url
    if (latLng.latitude == 0.0 && latLng.longitude == 0.0) {
        return url
    }
    return appendParams(url, linkedMapOf("lat" to latLng.latitude.toString(), "lng" to latLng.longitude.toString()))
}

/** The step before a link is opened: hands the link on to [open]. */
fun beforeOpenUrl(url: String?, context: Context?, open: (String?) -> Unit) {
    open(url)
}
