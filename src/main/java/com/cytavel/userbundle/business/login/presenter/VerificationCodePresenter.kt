package com.cytavel.userbundle.business.login.presenter

import android.graphics.Bitmap
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * The SMS code screen's presenter: sends and resends the code, checks the swipe captcha and logs
 * in (or binds the phone) with the code the user typed.
 */
interface VerificationCodePresenter : BasePresenter {

    interface View : ILoginCheck.View {
        fun startCountDown()

        fun clearInput()

        fun onResendRequested()

        fun onWeChatLogin(authCode: String?)

        fun onCodeLogin(code: String?)

        fun showCaptcha(background: Bitmap?, slider: Bitmap?, locationY: Int)

        fun dismissCaptcha()

        fun showCaptchaError(needResetCaptcha: Boolean, errorMsg: String?)

        fun setResult(resultCode: Int)
    }

    fun initLoginParams(source: String?)

    fun onCodeInputFinished(
        code: String?,
        encryptUid: String?,
        helloMobile: String?,
        aliMobile: String?,
        fromType: Int,
        alipayUserId: String?
    )

    fun alLogin(aliPayUserInfoToken: String?, mobile: String?, code: String?)

    fun weChatLogin(wechatInfoToken: String?, mobile: String?, code: String?)

    fun checkSwipeCaptcha(xOffset: Int)

    fun refreshSwipeCaptcha()

    fun resendVerificationCode()

    fun sendVoiceCode()

    fun codeNotReceived()

    fun onFailed(errCode: Int, msg: String?)

    override fun onDestroy()
}
