package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sets a new security password after checking the phone and ID.
 */
@ActionValue("user.account.retrieveSecurityPsw")
class RetrievePasswordRequest(
    var mobile: String? = null,
    var idCard: String? = null,
    var password: String? = null
) : BaseApiModel()
