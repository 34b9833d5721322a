package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo

/**
 * 提交 NPS 问卷答案
 */
@ActionValue("compass.nps.saveData")
class NPSSaveDataRequest(var saveData: NPSSaveDataInfo) : BaseApiModel()
