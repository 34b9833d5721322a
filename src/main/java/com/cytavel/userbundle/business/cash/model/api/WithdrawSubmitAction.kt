package com.cytavel.userbundle.business.cash.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Withdraws the balance to a bound account.
 */
@ActionValue("user.wallet.withdraw")
class WithdrawSubmitAction(
    var amount: Double? = null,
    var account: String? = null,
    var accountGuid: String? = null,
    var name: String? = null
) : BaseApiModel()
