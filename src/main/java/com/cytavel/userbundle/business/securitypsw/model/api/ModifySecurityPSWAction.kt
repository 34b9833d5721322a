package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Changes the security password.
 */
@ActionValue("user.account.modifySecurityPsw")
class ModifySecurityPSWAction(
    var oldPassword: String? = null,
    var newPassword: String? = null
) : BaseApiModel()
