package com.cytavel.ads.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * JSON for the ads' own data (cached ad positions, segments); a bad or empty text gives null.
 */
object JsonUtils {
    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }
}
