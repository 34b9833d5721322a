package com.cytavel.hb.web.hybridui.core

/**
 * 原生视图的一次状态事件
 */
class EventModel(
    val viewId: String,
    val viewType: String,
    val msg: String? = null,
    val rectStr: String? = null
) {
    fun ubtParams(): Map<String, String> {
        val params = hashMapOf("viewId" to viewId, "viewType" to viewType)
        msg?.let { params["msg"] = it }
        rectStr?.let { params["rect"] = it }
        return params
    }
}
