package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 逆地理编码埋点的请求参数
 */
data class HLUbtReGeoCodeParams(val provider: String, val point: HLLatLonPoint?)
