package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request : BaseApiModel() {
    var userMobile: String? = null
    var track: String? = null
    var deviceHash: String? = null
    var challenge: String? = null
    var sid: String? = null
}
