package com.cytavel.map.location.config

/**
 * Zero defaults make HLLocationConfig use its fallbacks for every field left unset.
 */
class LocationUbtConfig {
    // 定位间隔最大值 单位毫秒
    var timeInterval: Long = 0

    // 距离限制 单位小数
    var distanceFilter: Float = 0.toFloat()

    // 超时时间 单位秒
    var timeoutSeconds: Int = 0
}
