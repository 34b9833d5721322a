/*
 * Runs a block once the user is logged in, using the account service from the router. If the user
 * is already logged in, it runs at once. Otherwise it registers an observer, then starts login.
 * The observer removes itself on its first event, so one call leads to either onSuccess or
 * onLoginFailed.
 */
package com.cytavel.userbundle.business.login

import android.content.Context
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/**
 * 登录之后执行代码块
 *
 * 已登录时直接执行 onSuccess；未登录时发起登录，登录成功后执行 onSuccess，登录取消、失败或登出时执行 onLoginFailed
 */
fun runAfterLogin(context: Context, onLoginFailed: () -> Unit, onSuccess: () -> Unit) {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    // Without an account service, neither callback runs.
    if (accountService == null) {
        return
    }

    if (accountService.isLogin) {
        onSuccess()
    } else {
        // Registered before startLogin so the observer is in place for any result the start call
        // reports.
        accountService.registerObserver(object : IAccountService.Observer {
            override fun onLoginSuccess() {
                accountService.unregisterObserver(this)
                onSuccess()
            }

            override fun onLoginCancel() {
                accountService.unregisterObserver(this)
                onLoginFailed()
            }

            override fun onLoginFailure() {
                accountService.unregisterObserver(this)
                onLoginFailed()
            }

            override fun onLogout() {
                accountService.unregisterObserver(this)
                onLoginFailed()
            }
        })

        accountService.startLogin(context)
    }
}
