/*
 * Router interceptor that lets a request continue only for a logged-in user. Otherwise it
 * registers an account observer, starts login, and resumes the request once login succeeds.
 */
package com.cytavel.support.router.intercepter

import com.cytavel.platform.service.account.IAccountObserver
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * 登录拦截器
 */
class LoginInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        val accountService = HelloRouter.getService(IAccountService::class.java)
        if ((accountService != null) && accountService.isLogin) {
            callback.onNext()
        } else {
            // With no account service, nothing is called and the request never proceeds.
            accountService?.registerObserver(object : IAccountObserver {
                override fun onLoginSuccess() {
                    if (accountService?.isLogin == true) {
                        callback.onNext()
                    }
                    // Unregistering here limits each observer to one login event. A logout leaves
                    // it registered.
                    accountService?.unregisterObserver(this)
                }

                override fun onLoginOut() {
                }
            })
            accountService?.startLogin(request.context)
        }
    }
}
