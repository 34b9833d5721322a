package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.captcha.slide")
class SlideCaptchaRequest : BaseApiModel() {
    var userMobile: String? = null
    var deviceHash: String? = null
    var captchaId: String? = null
}
