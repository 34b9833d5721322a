package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the user's bind-card info (real name).
 */
@ActionValue("user.wallet.bindCardInfo")
class GetAccountBindCardInfoRequest(
    var userGuid: String? = null
) : BaseApiModel()
