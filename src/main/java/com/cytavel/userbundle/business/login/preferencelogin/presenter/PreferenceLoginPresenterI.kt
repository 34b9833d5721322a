/*
 * Contract between the preferred-login screen and its presenter, covering login type switching,
 * protocol links and consent, the quick-login and WeChat dialogs, and login problem loading. View
 * extends the shared error, loading, message and login check views, and adds problem list and
 * background display.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

interface PreferenceLoginPresenterI : BasePresenter {
    /**
     * With the default null argument the caller does not name a target strategy.
     */
    fun onChangeLoginType(loginType: LoginStrategy? = null)

    fun onProtocolLinkClick(link: String?)

    /**
     * Identifies the login type as a plain Int here, unlike the LoginStrategy used by
     * onChangeLoginType.
     */
    fun onLoginTypeSelected(phoneNumber: String?, loginType: Int)

    fun showQuickLoginProtocolDialog()

    fun showWeChatLoginDialog()

    fun attachLoginCallback(context: Context?)

    fun notifyAbort()

    fun chooseLoginType()

    fun toggleProtocolChecked()

    fun loadLoginProblems()

    interface View : ErrorMessageView, LoadingView, MessageView,
        ILoginCheck.View {

        fun showLoginProblems(problems: List<ProblemInfo>)

        fun showBackground(drawable: Drawable)
    }
}
