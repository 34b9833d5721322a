package com.cytavel.mapbundle.inter

/**
 * 定位通道类型
 */
enum class LocationType {
    ONCE, UPDATING
}
