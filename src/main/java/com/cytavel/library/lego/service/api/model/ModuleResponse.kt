package com.cytavel.library.lego.service.api.model

import com.cytavel.library.lego.api.model.ModuleEntity

class ModuleResponse {
    var modules: List<ModuleEntity>? = null
}
