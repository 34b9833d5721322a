/*
 * Declares the contract between the quick-login screen and its presenter. The presenter takes user
 * actions from the screen, sets up the platform SDK, checks the login state and can restore itself
 * from a Bundle. The nested View adds a privacy icon, a login-problem list and an enable switch
 * for login to the error, loading, message and login-check display it inherits.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface QuickLoginPresenter : BasePresenter {

    fun onExternalLoginClick()

    fun onPlatformSelected(platformType: String)

    fun onConfirm()

    fun onCancelLogin()

    fun onRetry()

    fun onLoginSucceed()

    fun onLoginProblems()

    fun onWeChatLoginClick()

    /**
     * The context may be null.
     */
    fun initPlatformSdk(context: Context?)

    fun checkLoginState()

    fun getPlatformName(platformType: String): String

    /**
     * Both the phone number and the platform type may be null.
     */
    fun loginWithPhone(phoneNum: String?, platformType: String?)

    /**
     * Re-declared from BasePresenter so it is part of this contract.
     */
    override fun onDestroyView()

    /**
     * Takes a non-null Bundle.
     */
    fun restoreState(bundle: Bundle)

    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {

        fun showPrivacyIcon(drawable: Drawable)

        fun showLoginProblems(loginProblems: List<ProblemInfo>)

        fun setLoginEnabled(isEnable: Boolean)
    }
}
