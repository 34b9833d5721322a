package com.cytavel.userbundle.business.userinfoverify.phoneverify.listener

import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView

/**
 * An SMS code request whose caller only cares that the code went out (after the image captcha,
 * when one was asked for).
 */
interface BaseCaptchaCallback : ICaptchaCallback {

    fun onCaptchaVerified(captchaView: ImageCaptchaLoginView?)

    override fun onCaptchaSuccess(captchaView: ImageCaptchaLoginView?) {
        onCaptchaVerified(captchaView)
    }

    override fun onInputCaptchaError() {}

    override fun onSendCaptchaFail(errCode: Int, msg: String?) {}
}
