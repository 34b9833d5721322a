package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.captcha.geetestCheck")
class CheckGeetestCaptchaRequest : BaseApiModel() {
    var scene: String? = null
    var reqId: String? = null
    var sid: String? = null
    var riskType: String? = null
    var lotNumber: String? = null
    var captchaOutput: String? = null
    var passToken: String? = null
    var genTime: String? = null
    var challenge: String? = null
    var capToken: String? = null
    var systemCode: String? = null
}
