package com.cytavel.mapbundle.model

/**
 * 上报用的定位点
 */
data class LocationPoint(
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var locationType: Int = 0,
    var provider: String? = null,
    var altitude: Double = 0.0,
    var speed: Float = 0f,
    var bearing: Float = 0f,
    var accuracy: Float = 0f,
    var verticalAccuracyMeters: Float = 0f
)
