/*
 * Defines what the Al login screen must give its presenter: loading, error and message display,
 * login checks, the protocol check icon, quick-login state and a login problems list.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.graphics.drawable.Drawable
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface AlLoginPresenterI: BasePresenter {
    interface View : ErrorMessageView, LoadingView,MessageView ,
        ILoginCheck.View {
        fun setProtocolCheckIcon(icon: Drawable)
        /**
         * Null counts as quick login when the login is started, but as the normal strategy when
         * the chosen strategy is reported.
         */
        fun isQuickLogin():Boolean?
        fun showLoginProblems(loginProblems: List<ProblemInfo>)
    }
}
