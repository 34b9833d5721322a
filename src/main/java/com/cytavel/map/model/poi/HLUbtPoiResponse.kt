package com.cytavel.map.model.poi

/**
 * 埋点中的响应：错误码与耗时
 */
data class HLUbtPoiResponse(val errorCode: Int, val rt: Long)
