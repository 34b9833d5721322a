/*
 * Declares what an external-auth login screen's presenter and view must each provide. The
 * presenter takes user actions, lifecycle calls and login results. The nested View adds login
 * enabling, a background drawable and a problem list to the error, loading, message and
 * login-check displays it inherits.
 */
package com.cytavel.userbundle.business.login.externallogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface ExternalAuthLoginPresenter : BasePresenter {

    fun restoreState(bundle: Bundle)

    fun onLoginClick()

    fun startLoginCheck()

    fun refreshProblems()

    fun onBackPressed()

    fun onRetry()

    fun onAgreementChecked()

    fun onLoginFailed()

    fun onLoginSuccess()

    /**
     * Declared again here without a body, so every implementer of this interface must define it.
     */
    override fun onDestroyView()

    fun initView(context: Context?)

    fun showLoadingState()

    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {

        fun setLoginEnabled(isEnable: Boolean)

        fun showBackground(drawable: Drawable)

        fun showLoginProblems(loginProblems: List<ProblemInfo>)

    }
}
