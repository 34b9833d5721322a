package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the user is also a driver before deleting the account.
 */
@ActionValue("user.account.logoffSelect")
class DeleteAccountSelectAction : BaseApiModel()
