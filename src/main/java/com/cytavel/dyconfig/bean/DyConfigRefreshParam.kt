package com.cytavel.dyconfig.bean

import org.json.JSONObject

/** How long (seconds) a cached config is used before it is asked for again; 0: always. */
class DyConfigRefreshParam(val interval: Long) {
    companion object {
        fun withParamJson(json: String?): DyConfigRefreshParam {
            val interval = try {
                if (json.isNullOrEmpty()) 0L else JSONObject(json).optLong("interval", 0L)
            } catch (e: Exception) {
                0L
            }
            return DyConfigRefreshParam(interval)
        }
    }
}
