package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks what blocks deleting the account.
 */
@ActionValue("user.account.logoffCheckInit")
class DeleteAccountCheckInitAction(
    var isCheck: Boolean? = null
) : BaseApiModel()
