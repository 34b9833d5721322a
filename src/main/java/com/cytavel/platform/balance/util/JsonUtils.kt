package com.cytavel.platform.balance.util

import com.google.gson.Gson

object JsonUtils {
    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    /** 空串或解析失败返回 null */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            PBLogger.error("JsonUtils parse ${e.message}")
            null
        }
    }

    fun <T> parse(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)
}
