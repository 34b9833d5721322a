package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Binds a new phone number to an account found through the identity check: sends a code to the
 * new number (behind the image captcha when the server asks for one), then rebinds with that code
 * and logs the account in.
 */
class LoginChangeMobilePresenterImpl(context: Context, private val view: LoginChangeMobilePresenter.View) :
    AbstractPresenter(context, view), LoginChangeMobilePresenter {

    private var faceOrderId = ""
    private var userPhone = ""
    private var encryptUid: String? = null
    private var verificationAuthToken = ""
    private var changeType = 0
    private var loginType = 1
    private var isFromTokenInValid = false
    private var countDownTime = 0
    private var timer: CountDownTimer? = null

    private val captchaImpl: CaptchaImpl by lazy { CaptchaImpl(context, view) }
    private val loginCheck: LoginCheckImpl by lazy { LoginCheckImpl(context, view) }

    init {
        loginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            if (isFromTokenInValid) {
                HelloRouter.build(context, "/app/home").navigate()
            }
        }
    }

    fun handleIntent(intent: Intent) {
        val data = intent.extras ?: return
        faceOrderId = data.getString("key_login_change_mobile_face_auth_order_id", "")
        userPhone = data.getString("key_login_change_mobile_user_phone", "")
        encryptUid = data.getString("key_login_change_mobile_encrypt_uid")
        verificationAuthToken = data.getString("key_login_change_mobile_verification_auth_token", "")
        changeType = data.getInt("key_login_change_mobile_change_type", 0)
        loginType = data.getInt("key_login_change_mobile_login_type", 1)
        isFromTokenInValid = data.getBoolean("isFromTokenInValid", false)
    }

    /** Seconds left before another code may be asked for; 0 when none is counting. */
    fun remainingTime(): Int = countDownTime

    fun sendCode(mobile: String) {
        if (mobile.length != PHONE_LENGTH) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        captchaImpl.sendCaptcha(SCENE_REBIND, mobile, null, null, 0, object : ICaptchaCallback {
            override fun onCaptchaSuccess(captchaView: ImageCaptchaLoginView?) {
                captchaView?.inactive()
                startCountDown()
            }

            override fun onInputCaptchaError() {
                view.showError(getString(R.string.captcha_image_error))
            }

            override fun onSendCaptchaFail(errCode: Int, msg: String?) {
                view.clearInput()
                if (!msg.isNullOrEmpty()) view.showError(msg)
            }
        })
    }

    fun confirmChangeMobile(mobile: String, code: String) {
        if (mobile.length != PHONE_LENGTH) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java).rebindMobile(
                RebindMobileAction(faceOrderId, mobile, userPhone, code, encryptUid, changeType, verificationAuthToken)
            ).awaitHiResponse(this@LoginChangeMobilePresenterImpl)
            view.hideLoading()
            if (response.isSuccess && response.data != null) {
                loginCheck.logoutThenLogin(loginType, response.data)
            }
        }
    }

    private fun startCountDown() {
        timer?.cancel()
        countDownTime = COUNT_DOWN_SECONDS
        view.showMobileError(getString(R.string.user_verification_code_count_down_second, countDownTime.toString()))
        timer = object : CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTime = ((millisUntilFinished + 999) / 1000).toInt()
                view.showMobileError(getString(R.string.user_verification_code_count_down_second, countDownTime.toString()))
            }

            override fun onFinish() {
                countDownTime = 0
                view.clearInput()
            }
        }.start()
    }

    override fun onDestroy() {
        super<AbstractPresenter>.onDestroy()
        timer?.cancel()
        captchaImpl.onDestroy()
    }

    companion object {
        private const val PHONE_LENGTH = 11
        private const val COUNT_DOWN_SECONDS = 60
        /** The send-code scene of binding another phone number. */
        private const val SCENE_REBIND = "2"
    }
}
