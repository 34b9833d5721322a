package com.cytavel.userbundle.business.captcha

/**
 * Sending an SMS code behind an image captcha (CaptchaImpl). View is the screen that asks for it.
 */
interface ICaptcha {
    interface View

    fun onInputFinish(captcha: String?)

    fun onCaptchaClose()

    fun refreshCaptcha(callback: ICaptchaRefreshCallback?)

    fun onDestroy()
}
