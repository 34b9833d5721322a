package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.securitypsw.datesource.UserSecurityPSWService
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.api.SendRetrieveCodeRequest
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Sends an SMS code to the phone, counts down before the next one may be sent, checks the new
 * password with the security password rules and sets it with the code.
 */
class RetrievePasswordPresenterImpl(
    context: Context,
    private val view: RetrievePasswordPresenter.View
) : AbstractPresenter(context, view), RetrievePasswordPresenter {

    private var countDownTime = 0
    private var timer: CountDownTimer? = null

    override fun getCountDownTime(): Int = countDownTime

    override fun getMinPasswordLength(): Int = 6

    override fun sendCode(mobile: String?) {
        sendVerifyCode(mobile)
    }

    override fun sendVerifyCode(mobile: String?) {
        if (mobile.isNullOrBlank() || mobile.length != 11) {
            view.showError(getString(R.string.user_string_retrieve_psw_mobile_error))
            return
        }
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.getService(UserSecurityPSWService::class.java)
                .sendRetrieveCode(SendRetrieveCodeRequest(mobile)).await()
            view.hideLoading()
            if (response.isSuccess) {
                startCountDown()
            } else {
                view.showError(response.msg ?: getString(R.string.user_string_retrieve_psw_code_fail))
            }
        }
    }

    private fun startCountDown() {
        timer?.cancel()
        countDownTime = COUNT_DOWN_SECONDS
        view.showCountdown(getString(R.string.user_string_retrieve_psw_countdown, countDownTime))
        timer = object : CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTime = ((millisUntilFinished + 999) / 1000).toInt()
                view.showCountdown(getString(R.string.user_string_retrieve_psw_countdown, countDownTime))
            }

            override fun onFinish() {
                countDownTime = 0
                view.resetCodeButton()
            }
        }.start()
    }

    override fun onPasswordChanged(password: String?) {
        validatePassword(password)
    }

    override fun validatePassword(password: String?) {
        // Nothing typed yet is no error; the confirm button stays off by itself.
        if (password.isNullOrEmpty()) {
            view.setErrorVisible(false)
            return
        }
        when (SecurityPSWMatcherUtil.checkPassword(password)) {
            SecurityPSWMatchStatus.CONTENT_ERROR -> view.showError(getString(R.string.user_string_security_psw_input_content_error_text))
            SecurityPSWMatchStatus.LENGTH_ERROR -> view.showError(getString(R.string.user_string_security_psw_input_length_error_text))
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> view.showError(getString(R.string.user_string_security_psw_input_error_text))
            else -> view.setErrorVisible(false)
        }
    }

    override fun retrievePassword(mobilePhone: String?, code: String?, password: String?) {
        if (SecurityPSWMatcherUtil.checkPassword(password) != SecurityPSWMatchStatus.SUCCESS) {
            validatePassword(password ?: "")
            return
        }
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.getService(UserSecurityPSWService::class.java)
                .retrievePassword(RetrievePasswordRequest(mobilePhone, code, password)).await()
            view.hideLoading()
            if (response.isSuccess) {
                view.finishWithResult(Intent())
            } else {
                view.showError(response.msg ?: getString(R.string.user_string_security_psw_set_fail))
            }
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super<AbstractPresenter>.onDestroy()
    }

    companion object {
        private const val COUNT_DOWN_SECONDS = 60
    }
}
