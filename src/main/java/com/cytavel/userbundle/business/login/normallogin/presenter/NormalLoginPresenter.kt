/*
 * Contract between the phone-number login screen and its presenter. The view forwards input events
 * (phone text, focus, key events, protocol toggle, login button clicks) to the presenter. The
 * presenter pushes state back through View: area code state, login problems, the swipe captcha,
 * the phone number and the protocol icon. View also takes on the error, loading, message, login
 * check and captcha view roles, so one screen implementation serves all of them.
 */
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

interface NormalLoginPresenter : BasePresenter {
    fun isAreaCodeEnabled(): Boolean

    fun onNormalLoginSelected()

    fun clearPhoneInput()

    /**
     * Receives the input length after the change, not the text itself.
     */
    fun onPhoneTextChanged(afterSize: Int)

    fun onPhoneFocusChanged(hasFocus: Boolean)

    fun onLoginProblems()

    fun onExternalLoginClick()

    fun onSendCodeClick(sendCodeContext: SendCodeContext)

    fun reloadAreaCodeList()

    fun onLoginViewCreated()

    /**
     * Redeclared from BasePresenter so that this contract lists the view teardown hook alongside
     * the other calls.
     */
    override fun onDestroyView()

    fun toggleProtocolChecked()

    fun onAliLoginClick()

    /**
     * The context may be null, so implementations must handle a missing context.
     */
    fun attachLoginCallback(context: Context?)

    fun abortLogin()

    fun onWeChatLoginClick()

    fun openProtocolLink(url: String?)

    fun onPhoneKeyEvent(event: KeyEvent?)

    /**
     * Takes the horizontal slider offset the user reached on the swipe captcha.
     */
    fun checkSwipeCaptcha(sliderXOffset: Int)

    fun refreshSwipeCaptcha()

    interface View : ErrorMessageView, LoadingView, MessageView,
        ILoginCheck.View, ICaptcha.View {

        fun onAreaCodeStateChanged(state: AreaCodePageState)

        fun showLoginProblems(loginProblems: List<ProblemInfo>)

        // Supplies the background image, the draggable piece image and the captcha index that
        // identifies this challenge.
        fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaIndex: Int)

        fun dismissCaptcha()

        // isRetry tells the view whether this error comes from a retried attempt.
        fun showCaptchaError(isRetry: Boolean, errorMsg: String)

        fun setPhoneNumber(phoneNumber: String)

        fun setProtocolIcon(icon: Drawable)
    }
}
