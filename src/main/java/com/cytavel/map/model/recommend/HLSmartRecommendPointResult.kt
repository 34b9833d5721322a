package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 智能推荐上车点结果；timestamp 用于缓存有效期
 */
class HLSmartRecommendPointResult {
    var recommendPoints: List<HLLatLonPoint> = emptyList()
    var errorInfo: HLLBSErrorInfo? = null
    var infoCode: Int = 0
    var timestamp: Long = System.currentTimeMillis()
}
