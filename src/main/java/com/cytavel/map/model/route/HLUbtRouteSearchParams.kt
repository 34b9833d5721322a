package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 路线规划埋点的请求参数
 */
data class HLUbtRouteSearchParams(val provider: String, val mode: String, val from: HLLatLonPoint?, val to: HLLatLonPoint?)
