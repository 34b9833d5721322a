package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sends an SMS code to the phone before the security password is set again.
 */
@ActionValue("user.account.sendRetrieveSecurityPswCode")
class SendRetrieveCodeRequest(
    var mobile: String? = null
) : BaseApiModel()
