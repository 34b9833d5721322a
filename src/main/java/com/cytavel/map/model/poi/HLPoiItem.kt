package com.cytavel.map.model.poi

/**
 * 一个 POI；distance 为到搜索中心的距离（米）
 */
class HLPoiItem {
    var name: String? = null
    var address: String? = null
    var cityName: String? = null
    var adCode: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var distance: Int = 0
}
