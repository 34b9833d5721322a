package com.cytavel.map.location.amap.model

/**
 * 发起定位的管理器
 */
enum class HLAmapLocationManagerType(val value: Int) {
    AMAP(1),
    TENCENT(2),
    SYSTEM(3),
}
