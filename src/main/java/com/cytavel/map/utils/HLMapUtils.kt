package com.cytavel.map.utils

import com.google.gson.Gson

/**
 * 地图通用工具
 */
object HLMapUtils {
    private val gson = Gson()

    /**
     * 转为 json 字符串，失败或为 null 时返回 ""
     */
    fun toJson(any: Any?): String = try {
        if (any == null) "" else gson.toJson(any)
    } catch (e: Exception) {
        ""
    }
}
