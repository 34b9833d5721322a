package com.cytavel.library.lego.protocol

/**
 * 页面内的动作事件：模块发出，页面与其他模块按 action 接收
 */
class ActionEvent(val action: String?, val data: Map<String, Any?>? = null)
