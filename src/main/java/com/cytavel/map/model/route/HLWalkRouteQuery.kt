package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 路线规划请求
 */
class HLWalkRouteQuery {
    var appKey: String = ""
    var secretKey: String = ""
    var businessIdentify: String = ""
    var pageId: String = ""
    var routeQueryType: String = "walk_route_query_type_gd"
    var flowFlagEnum: Int = 0
    var status: String = "1"
    var fromPoint: HLLatLonPoint? = null
    var toPoint: HLLatLonPoint? = null
}
