package com.cytavel.map.location.service.model

/**
 * 定位参数：是否需要逆地理信息，连续定位的间隔（毫秒）
 */
class LocationParams(
    var enableReGeoInfo: Boolean = false,
    var interval: Long = 1000L
)
