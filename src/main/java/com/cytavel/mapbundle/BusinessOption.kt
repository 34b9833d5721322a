package com.cytavel.mapbundle

/**
 * 定位请求参数, 由业务方提供
 */
class BusinessOption(
    /**
     * 业务标记
     */
    var businessType: String = "",
    /**
     * 定位请求周期, 单位毫秒
     */
    var cycleMillis: Long = 10 * 1000L
)
