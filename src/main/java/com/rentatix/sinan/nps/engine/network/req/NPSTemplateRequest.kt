package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 拉取 NPS 问卷模板
 */
@ActionValue("compass.nps.getTemplate")
class NPSTemplateRequest(var adGuid: String) : BaseApiModel()
