package com.cytavel.map.model.base

/**
 * LBS 请求的错误码与错误信息
 */
data class HLLBSErrorInfo(var errorCode: Int = 0, var errorInfo: String = "")
