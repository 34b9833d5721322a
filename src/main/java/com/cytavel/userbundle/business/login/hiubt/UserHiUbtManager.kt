/*
 * Holds a process-wide extend value string and a source taken from it. updateSource stores the raw
 * string and reads its JSON "source" field. reset clears only the extend value and leaves source
 * as it was.
 */
package com.cytavel.userbundle.business.login.hiubt

import org.json.JSONObject

object UserHiUbtManager {

    @get:JvmName("sourceValue")
    var source: String? = null
        private set

    @get:JvmName("extendValueValue")
    var extendValue: String = ""
        private set

    /** Some callers reach the manager as UserHiUbtManager.instance. */
    val instance: UserHiUbtManager
        get() = this

    fun getSource() = source

    fun getExtendValue() = extendValue

    fun reset() {
        extendValue = ""
    }

    @JvmOverloads
    fun updateSource(extendValue: String?, fallbackSource: String? = null) {
        if (extendValue != null) {
            this.extendValue = extendValue
            val jsonObject = try {
                JSONObject(extendValue).optString("source").takeIf { it.isNotEmpty() && it != "null" }
            } catch (e: Exception) {
                null
            }
            source = jsonObject ?: fallbackSource?.takeIf { it.isNotEmpty() }
        }
    }


}
