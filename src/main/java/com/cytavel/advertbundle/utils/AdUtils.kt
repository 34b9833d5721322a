package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Helpers for the urls the advert server hands out, and the location positions of the start
 * answer (kept as JSON beside the splash ads, see AdUtil).
 */
object AdUtils {

    @JvmStatic
    fun savePosInfo(context: Context, posInfo: Model?, evPosInfo: Model?, taxiPosInfo: Model?) {
        save(context, "posInfo" to posInfo, "evPosInfo" to evPosInfo, "taxiPosInfo" to taxiPosInfo)
    }

    @JvmStatic
    fun saveEndPosInfo(context: Context, endPosInfo: Model?, evEndPosInfo: Model?) {
        save(context, "endPosInfo" to endPosInfo, "evEndPosInfo" to evEndPosInfo)
    }

    private fun save(context: Context, vararg infos: Pair<String, Model?>) {
        val editor = context.getSharedPreferences(AdUtil.PREFERENCE, Context.MODE_PRIVATE).edit()
        infos.forEach { (key, info) -> editor.putString(key, info?.let { JsonUtils.toJson(it) }) }
        editor.apply()
    }

    /**
     * The server's urls may carry spaces (as typed into the console); a url has none.
     */
    @JvmStatic
    fun normalizeUrl(url: String): String = url.trim().replace(" ", "")
}
