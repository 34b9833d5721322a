package com.cytavel.rent.config

import java.util.concurrent.ConcurrentHashMap

/**
 * 进程内全局缓存：外部链接带进来的参数（如广告渠道号 adSource）
 */
object AppCache {

    private val values = ConcurrentHashMap<String, String>()

    /** 广告渠道号，未带入时为空串 */
    val adSource: String
        get() = values["adSource"] ?: ""

    @JvmStatic
    fun put(key: String, value: String) {
        values[key] = value
    }

    @JvmStatic
    fun get(key: String): String? = values[key]
}
