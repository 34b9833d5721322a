package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * 逆地理编码结果；useCount 为缓存命中次数，cacheLevel 为命中的缓存精度
 */
class HLReGeoCodeResult {
    var reGeoQuery: HLReGeoCodeQuery? = null
    var reGeoAddress: HLReGeoAddress? = null
    var errorInfo: HLLBSErrorInfo? = null
    var useCount: Int = 0
    var cacheLevel: Int = 0
    var timestamp: Long = System.currentTimeMillis()
}
