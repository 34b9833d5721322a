package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks an Alipay account and name before binding it.
 */
@ActionValue("user.wallet.bindAlipayPreVerify")
class BindAliPayPreVerifyRequest(
    var userGuid: String? = null,
    var account: String? = null,
    var name: String? = null
) : BaseApiModel()
