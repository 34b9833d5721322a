package com.cytavel.userbundle.business.wallet.walletdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for a page of the wallet's pay history.
 */
@ActionValue("user.wallet.payHistory")
class PayHistoryAction(
    var startIndex: Int? = null
) : BaseApiModel()
