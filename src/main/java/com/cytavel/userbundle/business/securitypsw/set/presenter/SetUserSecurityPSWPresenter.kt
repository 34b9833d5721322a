/*
 * Defines the set-security-password contract. The presenter adds nothing beyond BasePresenter. The
 * View joins the shared message, error and loading displays with closing the screen and showing or
 * hiding an inline input error.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface SetUserSecurityPSWPresenter : BasePresenter {

    interface View : MessageView, ErrorMessageView,LoadingMessageView,LoadingView{
        fun finish()

        fun setInputErrorVisible(isVisible:Boolean)

        fun showInputError(text: String)
    }
}
