package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Binds a withdrawal account (Alipay or bank card).
 */
@ActionValue("user.wallet.bindCard")
class BindCardRequest(
    var userGuid: String? = null,
    var account: String? = null,
    var bindingCardType: String? = null,
    var authCode: String? = null,
    var preVerifyId: String? = null,
    var bizType: String? = null
) : BaseApiModel()
