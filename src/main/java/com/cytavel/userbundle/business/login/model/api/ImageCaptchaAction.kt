package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for an image captcha for this phone number.
 */
@ActionValue("user.account.imageCaptcha")
class ImageCaptchaAction(
    var mobile: String? = null
) : BaseApiModel()
