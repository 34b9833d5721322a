package com.cytavel.versionupdate.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The user's answer to a grayness prompt: behavior 1 accepted, 0 refused. */
@ActionValue("user.app.grayBehavior")
class ReportUserBehaviorReq(val testId: String, val behavior: Int) : BaseApiModel()
