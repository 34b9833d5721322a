/*
 * Replaces the deep link scheme whitelist with the entries of the Platform config's JSON array.
 */
package com.cytavel.atlas.application.task

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.router.DeepLinkHelper

import org.json.JSONArray

internal fun applyDeepLinkWhiteList() {
    val jsonString =
        ConfigCenterManager.getInstance().getConfig("Platform")
            .getString("deep_link_scheme_white_list", null)
    if (jsonString != null) {
        try {
            // Parsing happens before clearing, so a missing or malformed value leaves the existing
            // whitelist untouched.
            val root = JSONArray(jsonString)
            DeepLinkHelper.clearWhiteList()
            for (i in 0 until root.length()) {
                DeepLinkHelper.addWhiteList(root.optString(i))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
