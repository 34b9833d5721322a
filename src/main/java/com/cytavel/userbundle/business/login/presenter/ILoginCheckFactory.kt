/*
 * Builds LoginCheckImpl instances that send the user back out of the login flow after a successful
 * login. returnToHome finishes every activity on the login stack. It relaunches the home module
 * only when the login was flagged as coming from an invalid token, and finally finishes the
 * presenter's message view.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent

import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager

class ILoginCheckFactory(
    private val context: Context,
    private val presenter: NewLoginPresenterImpl
) : () -> LoginCheckImpl {
    companion object {
        /**
         * Clears the login stack first, so that the home relaunch and the view finish happen after
         * the login screens are gone.
         */
        fun returnToHome(context: Context, presenter: NewLoginPresenterImpl) {
            LoginStackManager.getInstance().finishAll()
            // A missing key reads as false, so home is not started and only the login screens
            // close.
            val tokenInvalid = SPHandle.getInstance(context, "sp_user_login").getBoolean(
                "user_login_is_from_token_invalid",
                false
            )
            if (tokenInvalid) {
                ModuleManager.start(
                    context,
                    "module.action.app.home",
                    null,
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
            if (presenter.messageView != null) {
                presenter.messageView.finish()
            }
        }
    }

    override fun invoke(): LoginCheckImpl {
        val loginCheckImpl = LoginCheckImpl(context, presenter.messageView)
        // Every successful check from this factory leaves the login flow through returnToHome.
        loginCheckImpl.setOnLoginSuccessListener {
            returnToHome(context, presenter)
        }

        return loginCheckImpl
    }
}
