package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.userinfoverify.phoneverify.PhoneVerifyService
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaHelper
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.AccountCheckPhoneCallbackUtil
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

/**
 * Checks the code sent to the phone; the outcome goes to the listener that
 * AccountCheckPhoneCallbackUtil holds. The code was sent before the screen opened, so the resend
 * button counts down first.
 */
class UserPhoneVerifyPresenterImpl(
    context: Context,
    private var view: UserPhoneVerifyPresenter.View?,
    private val phone: String?
) : AbstractPresenter(context, view), UserPhoneVerifyPresenter {

    private var timer: CountDownTimer? = null

    private val captchaHelper: CaptchaHelper? = (context as? Activity)?.let { CaptchaHelper(it) }

    init {
        startCountDown()
    }

    override fun resendVerificationCode() {
        captchaHelper?.sendCaptcha(phone ?: "", null, object : BaseCaptchaCallback {
            override fun onCaptchaVerified(captchaView: ImageCaptchaLoginView?) {
                captchaView?.inactive()
                startCountDown()
            }

            override fun onSendCaptchaFail(errCode: Int, msg: String?) {
                msg?.let { view?.showError(it) }
            }
        })
    }

    override fun sendVoiceCode() {
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(PhoneVerifyService::class.java)
                .sendVoiceCode(VoiceVerificationCodeAction(phone)).await(this@UserPhoneVerifyPresenterImpl)
            view?.hideLoading()
            if (response.isSuccess) {
                view?.showMessage(getString(R.string.user_phone_verify_voice_sent))
                startCountDown()
            }
        }
    }

    override fun verifyCode(code: String) {
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(PhoneVerifyService::class.java)
                .checkPhoneCode(CheckPhoneCodeAction(phone, code)).await()
            view?.hideLoading()
            if (response.isSuccess) {
                AccountCheckPhoneCallbackUtil.getListener()?.onSuccess()
                AccountCheckPhoneCallbackUtil.clearListener()
                view?.finish()
            } else {
                // A wrong code keeps the screen open with the input cleared for another try.
                view?.clearInput()
                view?.showError(response.msg ?: getString(R.string.user_phone_verify_code_error))
            }
        }
    }

    private fun startCountDown() {
        timer?.cancel()
        view?.setResendEnabled(false)
        timer = object : CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = ((millisUntilFinished + 999) / 1000).toInt()
                view?.setResendText(getString(R.string.user_phone_verify_countdown, seconds))
            }

            override fun onFinish() {
                view?.setResendEnabled(true)
                view?.setResendText(getString(R.string.user_phone_verify_resend))
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        captchaHelper?.release()
        view = null
    }

    companion object {
        private const val COUNT_DOWN_SECONDS = 60
    }
}
