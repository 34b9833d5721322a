package com.cytavel.map.model.geo

/**
 * 地理编码请求
 */
class HLGeoCodeQuery {
    var appKey: String = ""
    var secretKey: String = ""
    var businessIdentify: String = ""
    var pageId: String = ""
    var geoQueryType: String = "geo_query_type_gd"
    var flowFlagEnum: Int = 0
    var status: String = "1"
    var address: String = ""
    var city: String = ""
}
