package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for a face check order of a login verification.
 */
@ActionValue("user.auth.faceAuthInfo")
class GetUserFaceAuthInfoAction : BaseApiModel() {
    var mobile: String? = null
    var encryptUid: String? = null
    var cardId: String? = null
    var scene: String? = null
}
