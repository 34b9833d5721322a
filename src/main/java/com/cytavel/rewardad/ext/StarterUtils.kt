/*
 * Supplies callbacks for actions gated on login, plus an account observer that passes the first
 * login outcome to a success or failure callback.
 */
package com.cytavel.rewardad.ext

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService

object StarterUtils

val NoOpAfterLogin: () -> Unit = {
}

/**
 * logInfo discards its message, so this has no visible effect.
 */
val StartWhenLoggedOut: () -> Unit = {
    logInfo("暂无登陆!")
}

class StartAction(private val webStarter: WebStarter) : () -> Unit {
    override fun invoke() {
        webStarter.start()
    }
}

/**
 * Each event unregisters this observer before calling back, so it handles one event; cancel and
 * logout count as failure.
 */
class ActAfterLoginObserver constructor(
    private val service: IAccountService,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit
) : IAccountService.Observer {
    override fun onLoginSuccess() {
        service.unregisterObserver(this)
        onSuccess()
    }

    override fun onLoginFailure() {
        service.unregisterObserver(this)
        onFailure()
    }

    override fun onLoginCancel() {
        service.unregisterObserver(this)
        onFailure()
    }

    override fun onLogout() {
        service.unregisterObserver(this)
        onFailure()
    }
}
