package com.cytavel.hb.web

import org.json.JSONObject

/**
 * 动态配置（json）：预热、预连接开关与被禁用的业务离线包
 */
class HbWebDynamicConfig(val appVersion: String, json: String) {

    private val config: JSONObject = try {
        JSONObject(json)
    } catch (e: Exception) {
        JSONObject()
    }

    fun isPreheatEnabled(): Boolean = config.optBoolean("preheat", false)

    fun isPreConnectEnabled(): Boolean = config.optBoolean("preConnect", false)

    fun isBizEnabled(bizName: String): Boolean {
        val disabled = config.optJSONArray("disabledBiz") ?: return true
        for (i in 0 until disabled.length()) {
            if (disabled.optString(i) == bizName) {
                return false
            }
        }
        return true
    }
}
