package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks where the identity verification of a login continues.
 */
@ActionValue("user.auth.verification")
class UserAuthVerificationAction : BaseApiModel() {
    var encryptUid: String? = null
    var mobile: String? = null
    var verificationAuthToken: String? = null
}
