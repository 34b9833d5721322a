package com.cytavel.map.location.service.config

/**
 * 定位 SDK 类型
 */
object LocationSDKConfig {
    const val LOCATION_SDK_AMAP = 0
    const val LOCATION_SDK_TENCENT = 1
}
