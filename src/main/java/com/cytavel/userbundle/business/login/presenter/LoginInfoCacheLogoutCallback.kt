/*
 * Logout callback whose finish handler does nothing.
 */
package com.cytavel.userbundle.business.login.presenter

import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand

class LoginInfoCacheLogoutCallback : LogoutCommand.Callback {
    override fun onLogoutFinish() {

    }
}
