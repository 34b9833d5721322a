package com.cytavel.map.location.amap.model

/**
 * 高德定位请求类型
 */
enum class HLAmapLocationType {
    ONCE, UPDATING
}
