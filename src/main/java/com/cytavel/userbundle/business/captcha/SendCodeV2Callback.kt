package com.cytavel.userbundle.business.captcha

import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo

/**
 * Result of sending a verification code (after the swipe captcha, when one is shown).
 * [UserSwipeCaptcha] calls [onSuccess] and [onFailed]; callers override either those or
 * [onSendSuccess] and [onSendFailure], which they hand on to.
 */
interface SendCodeV2Callback {

    fun onSuccess(code: Int?, msg: String?, data: CaptchaInfo) {
        onSendSuccess(code, msg, data)
    }

    fun onFailed(code: Int?, msg: String?, data: CaptchaInfo?) {
        onSendFailure(code, msg, data)
    }

    fun onSendSuccess(code: Int?, msg: String?, data: CaptchaInfo) {}

    fun onSendFailure(code: Int?, msg: String?, data: CaptchaInfo?) {}
}
