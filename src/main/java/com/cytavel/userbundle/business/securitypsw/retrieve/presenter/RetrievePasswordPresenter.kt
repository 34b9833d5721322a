/*
 * Declares the contract for a password-retrieval screen. The presenter covers sending a
 * verification code, checking a new password and submitting phone, code and password together. The
 * View adds an error toggle, code-button reset, countdown text and finishing with a result Intent.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface RetrievePasswordPresenter : BasePresenter {
    fun retrievePassword(mobilePhone: String?, code: String?, password: String?)

    fun sendVerifyCode(mobile: String?)

    fun validatePassword(password: String?)

    fun getMinPasswordLength(): Int

    fun sendCode(mobile: String?)

    fun onPasswordChanged(password: String?)

    /**
     * Seconds left before another code may be sent; 0 when none is counting down.
     */
    fun getCountDownTime(): Int

    /**
     * Besides its own four callbacks, the view takes shared error-message and loading display and
     * the ILoginCheck.View callbacks.
     */
    interface View : ErrorMessageView, LoadingView, ILoginCheck.View {
        fun setErrorVisible(visible: Boolean)
        fun resetCodeButton()
        fun showCountdown(text: String)
        fun finishWithResult(intent: Intent)
    }
}
