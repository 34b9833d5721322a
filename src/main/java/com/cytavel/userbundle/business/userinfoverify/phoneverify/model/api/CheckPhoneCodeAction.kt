package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks the SMS or voice code sent to the account's phone.
 */
@ActionValue("user.account.checkPhoneCode")
class CheckPhoneCodeAction(
    var mobile: String? = null,
    var code: String? = null
) : BaseApiModel()
