package com.cytavel.map.model.poi

/**
 * POI 搜索埋点的请求参数
 */
data class HLUbtPoiParams(
    val provider: String,
    val keyWord: String,
    val useType: String = "",
    val geofenceId: String = "",
    val cityCode: String = "",
    val pageSize: Int = 0,
    val cityLimit: Boolean = false,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val requireSubPoi: Boolean = false,
    val isDistanceSort: Boolean = false
)
