package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sets a new security password after checking the phone and the SMS code sent to it.
 */
@ActionValue("user.account.retrieveSecurityPsw")
class RetrievePasswordRequest(
    var mobile: String? = null,
    var code: String? = null,
    var password: String? = null
) : BaseApiModel()
