package com.cytavel.map.location.amap.model

/**
 * 高德定位消费类型：单次或连续
 */
enum class HLAmapLocationConsumeType(val value: Int) {
    ONCE(1),
    CONTINUOUS(2),
}
