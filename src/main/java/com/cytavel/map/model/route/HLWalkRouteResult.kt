package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 路线规划结果：距离（米）、时长（秒）与路线点
 */
class HLWalkRouteResult {
    var routeQuery: HLWalkRouteQuery? = null
    var distance: Float = 0f
    var duration: Long = 0L
    var points: List<HLLatLonPoint> = emptyList()
    var errorInfo: HLLBSErrorInfo? = null
}
