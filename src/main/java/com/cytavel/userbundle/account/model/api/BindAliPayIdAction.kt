package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Binds the Alipay auth code to the user.
 */
@ActionValue("user.account.bindAlipayAuthId")
class BindAliPayIdAction(
    var authCode: String? = null,
    var userGuid: String? = null,
    var bindType: String? = null
) : BaseApiModel()
