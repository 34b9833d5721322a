package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Makes a new account for a phone number whose old one is closed.
 */
@ActionValue("user.auth.rebuildAccount")
class RebuildAccountAction : BaseApiModel() {
    var mobile: String? = null
    var verifyCode: String? = null
}
