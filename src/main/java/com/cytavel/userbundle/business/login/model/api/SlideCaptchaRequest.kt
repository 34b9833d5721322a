package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks the slide captcha.
 */
@ActionValue("user.account.slideCaptcha")
class SlideCaptchaRequest : BaseApiModel()
