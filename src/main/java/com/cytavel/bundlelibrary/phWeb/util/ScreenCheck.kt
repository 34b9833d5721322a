package com.cytavel.bundlelibrary.phWeb.util

import android.os.Handler
import android.view.View
import com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel
import com.cytavel.bundlelibrary.web.util.analyseScaledBitmap
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * The web container's white-screen check: for a page that the config center lists
 * ("hitch" / "offline_check_white_5_60_0"), the page is looked at once after the listed interval.
 * Status: -1 not known yet, 0 content shown, 1 blank.
 */
private var screenStatus = -1
private var screenInterval = 0

fun getScreenStatus(): Int = screenStatus

fun getScreenInterval(): Int = screenInterval

fun startScreenCheck(url: String, handler: Handler, layout: View, offlineStatus: Int) {
    screenStatus = -1
    screenInterval = 0
    val model = findWhiteScreenModel(url) ?: return
    val settings = model.settings ?: return
    screenInterval = settings.interval
    if (settings.interval <= 0 || settings.divide <= 0) {
        return
    }
    handler.postDelayed({
        layout.isDrawingCacheEnabled = true
        val bitmap = layout.drawingCache
        if (bitmap != null) {
            val result = analyseScaledBitmap(bitmap, settings.count, settings.scale, settings.divide, settings.rate)
            screenStatus = if (result.first) 0 else 1
            Logger.info("H5Offline", "screen check url=$url offline=$offlineStatus status=$screenStatus rate=${result.second}")
        }
        layout.isDrawingCacheEnabled = false
    }, settings.interval * 1000L)
}

private fun findWhiteScreenModel(url: String): WhiteScreenModel? {
    return try {
        val data = ConfigCenterManager.getInstance().getModuleConfig("hitch")
            .getString("offline_check_white_5_60_0", null) ?: return null
        val gson = Gson()
        JsonParser.parseString(data).asJsonArray
            .map { gson.fromJson(it, WhiteScreenModel::class.java) }
            .firstOrNull { it.url != null && url.contains(it.url) }
    } catch (e: Exception) {
        Logger.d("H5Offline", "white screen config error: " + e.message)
        null
    }
}
