package com.cytavel.hb.web.util

import android.content.Context

/**
 * 离线包版本记录的存储
 */
class SpHelper(context: Context) {
    private val sp = context.getSharedPreferences("oho_realm_offline", Context.MODE_PRIVATE)

    fun getString(key: String): String? = sp.getString(key, null)

    fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun clear() {
        sp.edit().clear().apply()
    }
}
