package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.KeyEvent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.areacode.model.AreaCodePageState
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.entity.SendCodeContext

/**
 * Contract between the normal login screen and its presenter. The view forwards user actions here
 * and gets results back through View.
 */
interface NormalLoginPresenter : BasePresenter {
    fun openAreaCodePage()

    fun loadBackground()

    fun onWeChatLoginClick()

    fun onLoginProblemsClick()

    fun onClearPhoneClick()

    /**
     * The context may be null, so implementations must cope without one.
     */
    fun initContext(context: Context?)

    fun onRegisterTypeChanged(registerType: Int)

    fun sendCode(sendCodeContext: SendCodeContext)

    fun onOneKeyLoginClick()

    fun onAgreementClick()


    fun onPhoneFocusChanged(hasFocus: Boolean)

    fun onVoiceCodeClick()

    fun onPasswordLoginClick()

    override fun onDestroyView()

    fun handleBackPressed(): Boolean

    fun onPhoneChanged(phone: String?)

    /**
     * Receives the slider drag distance reported by the view.
     */
    fun checkSwipeCaptcha(distance: Int)

    fun refreshSwipeCaptcha()

    fun onKeyEvent(event: KeyEvent?)

    fun loadLoginProblems()

    /**
     * One view implements the error, loading, message, login-check and captcha roles, so every
     * presenter callback lands on the same screen.
     */
    interface View : ErrorMessageView, LoadingView, MessageView,
        ILoginCheck.View, ICaptcha.View {

        fun showText(text: String)

        fun showAreaCodePage(state: AreaCodePageState)


        fun showBackground(drawable: Drawable)

        fun showLoginProblems(problems: MutableList<ProblemInfo>)

        fun showSwipeCaptcha(canvasBitmap: Bitmap, sliderBitmap: Bitmap, y: Int)

        fun hideSwipeCaptcha()

        fun onSwipeCaptchaFailed(isShowPopUps: Boolean, msg: String)
    }


}
