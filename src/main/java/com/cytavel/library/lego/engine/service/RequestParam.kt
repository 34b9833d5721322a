package com.cytavel.library.lego.engine.service

/**
 * 页面数据请求参数：页面 key 与业务附加参数
 */
class RequestParam(
    val pageKey: String,
    val extraParams: Map<String, Any>? = null
)
