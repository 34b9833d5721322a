/*
 * Swipe-captcha callback: on success it retries code login through the presenter with the code it
 * was built with, and on failure it shows a message on the presenter's view.
 */
package com.cytavel.userbundle.business.login.voicecode

import cn.com.zrent.app.R
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.userbundle.business.login.i18n.UserI18n

class VoiceCodeSwipeCaptchaListener(
    private val presenter: VoiceCodePresenterImpl,
    private val verCode: String?
) : OnSwipeCaptchaListener {

    /**
     * Code 2000 swaps the message for a localized request-failed text; 2001 clears the input but
     * keeps the given message, which may be null.
     */
    override fun onFail(code: Int, msg: String?) {
        var msg: String? = msg
        if (code == 2000) {
            msg = UserI18n.getLocalizedText(
                presenter.getContext(),
                presenter.getLoginLocale(),
                "login.error_swipe_captcha_request_failed",
                R.string.swipe_captcha_request_error
            )
        }
        if (code == 2001) {
            presenter.view.clearInput()
        }
        presenter.view.showMessage(msg)
    }

    override fun onSuccess() {
        presenter.login(verCode)
    }
}
