package com.cytavel.mapbundle.model

/**
 * 卫星信息模型（UBT上报专用）
 */
data class SatelliteForUbt(
    val prn: Int,
    val constellation: String,
    val snr: Float,
    val elevation: Float,
    val azimuth: Float,
    val usedInFix: Boolean
)
