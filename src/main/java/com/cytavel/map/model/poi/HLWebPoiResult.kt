package com.cytavel.map.model.poi

/**
 * 自研服务返回的 POI 列表
 */
class HLWebPoiResult {
    var pois: List<HLPoiItem>? = null
    var errorInfo: HLPoiErrorInfo? = null
}
