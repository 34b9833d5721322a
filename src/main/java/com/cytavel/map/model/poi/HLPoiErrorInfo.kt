package com.cytavel.map.model.poi

/**
 * POI 搜索的错误码与错误信息
 */
data class HLPoiErrorInfo(var errorCode: Int = 0, var errorInfo: String = "")
