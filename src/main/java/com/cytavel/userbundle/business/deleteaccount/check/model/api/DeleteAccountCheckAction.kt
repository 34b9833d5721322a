package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks the SMS code before deleting the account.
 */
@ActionValue("user.account.logoffCheck")
class DeleteAccountCheckAction(
    var mobile: String? = null,
    var code: String? = null
) : BaseApiModel()
