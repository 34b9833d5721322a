package com.cytavel.map.location.correction.model

/**
 * 纠偏用的定位点：time 毫秒，hAcc 水平精度（米），cov 位置协方差（经度、纬度），course 方向（度，-1 未知），speed 米/秒
 */
data class Location(
    var lat: Double,
    var lon: Double,
    var time: Long,
    var hAcc: Double,
    var cov: Array<Array<Double>>,
    var course: Double = -1.0,
    var speed: Double = -1.0,
    var locTime: String = ""
)
