package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 防疲劳检查请求
 */
@ActionValue("compass.survey.checkAntiFatigue")
class CheckAntiFatigueInfoReq(
    var businessKey: String,
    var eventKey: String,
    var cityCode: String?,
    var adCode: String?
) : BaseApiModel()
