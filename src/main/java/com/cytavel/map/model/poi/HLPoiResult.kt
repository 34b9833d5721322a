package com.cytavel.map.model.poi

/**
 * POI 搜索结果
 */
class HLPoiResult {
    var poiQueryParams: HLPoiQueryParams? = null
    var poiItems: List<HLPoiItem>? = null
    var errorInfo: HLPoiErrorInfo? = null
}
