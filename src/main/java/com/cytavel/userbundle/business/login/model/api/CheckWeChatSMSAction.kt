package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks the carrier token of a WeChat bind.
 */
@ActionValue("user.auth.checkWeChatSms")
class CheckWeChatSMSAction(
    var carrierToken: String? = null
) : BaseApiModel()
