package com.cytavel.map.model.poi

/**
 * POI 搜索请求
 */
class HLPoiQueryParams {
    var appKey: String = ""
    var secretKey: String = ""
    var businessIdentify: String = ""
    var pageId: String = ""
    var poiSearchType: String = "poi_search_amap_key_word"
    var flowFlagEnum: Int = 0
    var apiABType: String = ""
    var status: String = "1"
    var keyWord: String = ""
    var cityCode: String = ""
    var cityLimit: Boolean = false
    var pageSize: Int = 20
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var requireSubPoi: Boolean = false
    var isDistanceSort: Boolean = false
    var useType: String = ""
    var geofenceId: String = ""
}
