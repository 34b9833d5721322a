package com.cytavel.map.model.geo

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * 地理编码结果
 */
class HLGeoCodeResult {
    var geoQuery: HLGeoCodeQuery? = null
    var geoAddress: HLGeoAddress? = null
    var errorInfo: HLLBSErrorInfo? = null
}
