package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sets the security password (encrypted).
 */
@ActionValue("user.account.setSecurityPsw")
class SetSecurityPSWAction(
    var password: String? = null
) : BaseApiModel() {
    var kToken: String? = null
}
