package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 智能推荐上车点请求
 */
class HLSmartRecommendPointQuery {
    var appKey: String = ""
    var secretKey: String = ""
    var businessIdentify: String = ""
    var pageId: String = ""
    var point: HLLatLonPoint? = null
}
