package com.cytavel.map.location.correction.model

/**
 * 陀螺仪三轴读数与时间（毫秒）
 */
data class Sensor(val gx: Double, val gy: Double, val gz: Double, val time: Long)
