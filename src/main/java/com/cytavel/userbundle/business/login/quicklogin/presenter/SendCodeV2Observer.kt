/*
 * Handles the direct send-code reply from sendCodeV2 for one phone number. An ok captcha reply
 * opens the verification-code screen, code 115 opens the voice-code screen, and any other failure
 * goes to the presenter's onFailed.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo

internal class SendCodeV2Observer(private val phone: String, private val presenter: QuickLoginPresenterImpl) :
    ApiObserver<CaptchaInfo>(presenter) {
    override fun onApiSuccess(data: CaptchaInfo) {
        super.onApiSuccess(data)
        if (data.isOk()) {
            Logger.info("Login sendCodeV2 success ,mobile:${phone}")
            presenter.goToVerificationCode(phone)
        }
    }

    override fun onApiFailed(code: Int, msg: String?) {
        // Every failure is logged with its code and phone before routing.
        Logger.info("Login sendCodeV2 fail , code:${code},mobile:${phone},msg:$msg")
        when (code) {
            115 -> {
                presenter.goToVoiceCode(phone)
            }
            else -> {
                presenter.onFailed(code, msg)
            }
        }
    }
}
