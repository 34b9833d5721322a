package com.cytavel.mapbundle.ubt

/**
 * 定位消费类型：单次或连续
 */
enum class LocationConsumeType(val value: Int) {
    ONCE(1),
    CONTINUOUS(2),
}
