package com.cytavel.map.location.model

/**
 * 连续定位参数，interval 为定位间隔（毫秒）
 */
class UpdateLocationParams : OnceLocationParams() {
    var interval: Long = 1000L
}
