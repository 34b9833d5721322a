/*
 * Presenter for the identity change failure screen; it opens login only when the view says the
 * user is logged out.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.userbundle.business.login.LoginActivity

class IdentityChangeFailureActivityPresenterImpl(context: Context, private var view: IdentityChangeFailureActivityPresenter.View?) :
    AbstractMustLoginPresenter(context, view), IdentityChangeFailureActivityPresenter {

    /**
     * Cancelling does nothing here; any closing of the screen is left to the caller.
     */
    override fun onCancel() {
    }

    override fun goToLogin() {
        // Comparing with false means a null view, where isLoggedIn yields null, skips the login
        // launch.
        if (view?.isLoggedIn() == false) {
            LoginActivity.startLoginWithTokenFlag(context, true)
        }
    }
}
