/*
 * Defines the presenter and view contract for the screen shown after a failed identity change. Its
 * actions are cancelling and sending the user to log in. The view has to report whether a login
 * session exists.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface IdentityChangeFailureActivityPresenter : BasePresenter {
    fun onCancel()
    fun goToLogin()

    interface View : LoadingView, ErrorMessageView, MessageView, CustomerAlertView{
        // Consulted by the presenter before it opens the login screen.
        fun isLoggedIn(): Boolean

    }
}
