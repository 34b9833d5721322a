package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 用户关闭 NPS 问卷
 */
@ActionValue("compass.nps.cancel")
class NPSCancelRequest(var adGuid: String) : BaseApiModel()
