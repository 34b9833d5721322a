package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sends a login code by voice call to this phone number.
 */
@ActionValue("user.account.sendVoiceCode")
class VoiceVerificationCodeAction(
    var mobile: String? = null
) : BaseApiModel() {
    var locale: String = "zh-CN"
    var challenge: String? = null
}
