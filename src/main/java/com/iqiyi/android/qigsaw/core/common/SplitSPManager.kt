/*
 * Wraps one private SharedPreferences file named SP_COMPONENT_DYNAMIC. init stores the context,
 * and the file is opened lazily on first access and then kept. Every accessor catches exceptions,
 * prints the stack trace and returns the default or null. Before init, or with a null context,
 * reads give defaults and writes do nothing. Writes use apply, so they are saved asynchronously.
 */
package com.iqiyi.android.qigsaw.core.common

import android.content.Context
import android.content.SharedPreferences

object SplitSPManager {

    const val SP_COMPONENT_DYNAMIC = "SP_COMPONENT_DYNAMIC"

    private var application: Context? = null

    @JvmStatic
    fun init(app: Context?) {
        application = app
    }

    private var componentDynamicSp: SharedPreferences? = null

    /**
     * While application is null the field stays null, so a call made after init will still open
     * the file.
     */
    private fun getSp(): SharedPreferences? {
        if (componentDynamicSp == null) {
            componentDynamicSp =
                application?.getSharedPreferences(SP_COMPONENT_DYNAMIC, Context.MODE_PRIVATE)
        }
        return componentDynamicSp
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        try {
            return getSp()?.getBoolean(key, def) ?: def
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return def
    }

    /**
     * A missing key gives null, since null is the default passed in.
     */
    fun getString(key: String): String? {
        try {
            return getSp()?.getString(key, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun putBoolean(key: String, value: Boolean) {
        try {
            getSp()?.edit()?.putBoolean(key, value)?.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putString(key: String, value: String) {
        try {
            getSp()?.edit()?.putString(key, value)?.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
