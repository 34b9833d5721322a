package com.cytavel.map.location.correction.model

/**
 * 速度（米/秒，-1 未知）与其时间（毫秒）
 */
data class Speed(val speed: Double, val time: Long)
