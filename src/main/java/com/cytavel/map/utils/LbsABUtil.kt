package com.cytavel.map.utils

import android.content.Context

/**
 * LBS 实验配置。没有下发实验时使用默认值：缓存关闭、缓存精度 0（取各处默认精度）、实验类型 0。
 */
class LbsABUtil private constructor() {

    class AbConfig(private val enabled: Boolean) {
        fun isEnabled() = enabled
    }

    var cacheLevel: Int = 0

    fun getReGeoCodeCacheLevel(): Int = cacheLevel
    var cacheEnabled: Boolean = false
    var abType: Int = 0

    companion object {
        private val instance = LbsABUtil()

        @JvmStatic
        fun getInstance(context: Context): LbsABUtil = instance

        @JvmStatic
        fun getAbConfig(context: Context): AbConfig = AbConfig(instance.cacheEnabled)

        @JvmStatic
        fun getAbType(context: Context): Int = instance.abType
    }
}
