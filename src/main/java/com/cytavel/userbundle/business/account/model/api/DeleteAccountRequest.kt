package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Unbinds a withdrawal account; its guid is set on the request.
 */
@ActionValue("user.wallet.unbindCard")
class DeleteAccountRequest : BaseApiModel() {
    var cardGuid: String? = null
    var guid: String? = null
}
