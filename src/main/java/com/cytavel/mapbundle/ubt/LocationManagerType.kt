package com.cytavel.mapbundle.ubt

/**
 * 发起定位的管理器
 */
enum class LocationManagerType(val value: Int) {
    AMAP(1),
    TENCENT(2),
    SYSTEM(3),
}
