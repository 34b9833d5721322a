/*
 * Observer for the send-code request of the Alipay-path phone login. On success, the verification
 * code page opens only when the returned CaptchaInfo reports ok. On failure, code 115 opens the
 * voice code page instead, and every other code goes to the presenter's generic failure handler.
 */
package com.cytavel.userbundle.business.login.presenter

import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo

class SendCodeV2Observer(
    private val mobile: String,
    private val presenter: NewLoginPresenterImpl,
) : ApiObserver<CaptchaInfo>(presenter) {
    override fun onApiSuccess(data: CaptchaInfo) {
        super.onApiSuccess(data)
        Logger.log("Login ali sendCodeV2 success , mobile:$mobile")
        // When isOk is false, no page opens and no error is shown.
        if (data.isOk) {
            NewLoginPresenterImpl.bridgeOpenVerificationCodePage(
                presenter,
                mobile
            )
        }
    }

    override fun onApiFailed(code: Int, msg: String?) {
        Logger.log("Login ali sendCodeV2 fail , code:$code,mobile:$mobile")
        // Only code 115 bypasses presenter.onFailed.
        if (code != 115) {
            presenter.onFailed(code, msg)
        } else {
            NewLoginPresenterImpl.bridgeOpenVoiceCodePage(presenter, mobile)
        }
    }
}
