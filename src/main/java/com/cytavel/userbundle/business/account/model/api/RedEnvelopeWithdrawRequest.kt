package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Withdraws the red-packet balance to a bound account.
 */
@ActionValue("user.wallet.redEnvelopeWithdraw")
class RedEnvelopeWithdrawRequest(
    var amount: String? = null,
    var accountGuid: String? = null,
    var userGuid: String? = null
) : BaseApiModel()
