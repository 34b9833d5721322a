package com.cytavel.library.lego.service.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 拉取页面组装好的模块列表：页面 key、宿主参数与业务附加参数
 */
@ActionValue("platform.lego.getComposedModules")
class ComposeRequest : BaseApiModel() {
    var pageKey: String? = null
    var extras: Map<String, Any?>? = null
    var params: Map<String, Any?>? = null
}
