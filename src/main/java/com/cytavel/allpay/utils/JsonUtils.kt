package com.cytavel.allpay.utils

import com.google.gson.Gson

object JsonUtils {

    private val gson = Gson()

    /** 解析失败或输入为空时返回 null */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            AllPayLogger.logError("JsonUtils fromJson ${e.message}")
            null
        }
    }

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
