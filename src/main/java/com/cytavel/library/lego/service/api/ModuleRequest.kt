package com.cytavel.library.lego.service.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("platform.lego.getModules")
class ModuleRequest : BaseApiModel() {
    var pageKey: String? = null
}
