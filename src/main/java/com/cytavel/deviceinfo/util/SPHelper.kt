package com.cytavel.deviceinfo.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 设备信息模块的本地存储
 */
object SPHelper {
    private const val NAME = "device_info"
    private const val KEY_OAID = "oaid"

    fun getPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun prefs(context: Context): SharedPreferences = getPreferences(context)

    fun readOaid(context: Context): String? = getPreferences(context).getString(KEY_OAID, null)

    fun saveOaid(context: Context, oaid: String?) {
        getPreferences(context).edit().putString(KEY_OAID, oaid).apply()
    }
}
