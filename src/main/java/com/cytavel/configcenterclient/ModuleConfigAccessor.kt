package com.cytavel.configcenterclient

/**
 * The values of one config module. A missing value gives the default.
 */
interface ModuleConfigAccessor {
    fun contains(configCode: String): Boolean

    fun getString(configCode: String, defaultValue: String?): String?

    fun getBoolean(configCode: String, defaultValue: Boolean?): Boolean?

    fun getNumber(configCode: String, defaultValue: Number?): Number?

    /** The value read as the default's type (Boolean, a number, or text). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(configCode: String, defaultValue: T): T = when (defaultValue) {
        is Boolean -> getBoolean(configCode, defaultValue)
        is Int -> getNumber(configCode, null)?.toInt() ?: defaultValue
        is Long -> getNumber(configCode, null)?.toLong() ?: defaultValue
        is Float -> getNumber(configCode, null)?.toFloat() ?: defaultValue
        is Double -> getNumber(configCode, null)?.toDouble() ?: defaultValue
        is Number -> getNumber(configCode, defaultValue)
        else -> getString(configCode, defaultValue as String?)
    } as T

    fun <T> getConfig(configCode: String, defaultValue: T): T = getValue(configCode, defaultValue)

    /** The value read as an Int. */
    fun getInt(configCode: String, defaultValue: Int): Int? = getNumber(configCode, null)?.toInt() ?: defaultValue
}
