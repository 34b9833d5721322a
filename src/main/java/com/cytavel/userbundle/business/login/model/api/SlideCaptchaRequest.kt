package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for a slide captcha (background, slider and the slider's height) for a phone number and
 * SMS scene.
 */
@ActionValue("user.account.slideCaptcha")
class SlideCaptchaRequest : BaseApiModel() {
    var mobile: String? = null
    var source: Int = 0
}
