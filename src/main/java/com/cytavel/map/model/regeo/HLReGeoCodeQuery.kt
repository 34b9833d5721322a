package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 逆地理编码请求
 */
class HLReGeoCodeQuery {
    var appKey: String = ""
    var secretKey: String = ""
    var businessIdentify: String = ""
    var pageId: String = ""
    var point: HLLatLonPoint? = null
    var reGeoQueryType: String = "regeo_query_type_gd"
    var flowFlagEnum: Int = 0
    var status: String = "1"
    var layLonType: String = "autonavi"
    var radius: Float = 200f
}
