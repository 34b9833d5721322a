package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.captcha.geetestInit")
class GeetestCaptchaRequest : BaseApiModel() {
    var scene: String? = null
    var sid: String? = null
    var reqId: String? = null
    var language: String = "zho"
    var capToken: String? = null
}
