package com.cytavel.mapbundle.model

/**
 * 用于UBT上报的GNSS信息数据结构
 */
data class GnssInfoForUbt(
    val satelliteCount: Int,
    val satellites: List<SatelliteForUbt>
)
