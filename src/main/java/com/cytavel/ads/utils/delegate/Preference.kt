package com.cytavel.ads.utils.delegate

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * A property kept in the ads' SharedPreferences under [name]; reads give [default] when unset.
 */
class Preference<T>(private val name: String, private val default: T) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = read(name, default)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        write(name, value)
    }

    companion object {
        private const val FILE_NAME = "hb_mobile_ads"
        private var prefs: SharedPreferences? = null

        fun init(context: Context) {
            prefs = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }

        private fun sp(): SharedPreferences =
            prefs ?: throw IllegalStateException("Preference.init has not been called")

        fun clearPreference(key: String) {
            sp().edit().remove(key).apply()
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> read(name: String, default: T): T = with(sp()) {
            when (default) {
                is Long -> getLong(name, default)
                is String -> getString(name, default)
                is Int -> getInt(name, default)
                is Boolean -> getBoolean(name, default)
                is Float -> getFloat(name, default)
                else -> throw IllegalArgumentException("type not supported: $name")
            } as T
        }

        fun <T> write(name: String, value: T) = with(sp().edit()) {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("type not supported: $name")
            }.apply()
        }
    }
}
