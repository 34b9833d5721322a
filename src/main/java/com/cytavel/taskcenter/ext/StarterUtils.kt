/*
 * Gates actions on the user being signed in and uses that gate to open web pages. If the account
 * service reports a login, runAfterLogin runs onSuccess at once. Otherwise it registers a one-shot
 * observer and then starts login, and the observer routes the outcome to a callback. If no account
 * service is found, neither callback runs.
 */
package com.cytavel.taskcenter.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import kotlin.jvm.JvmStatic

object StarterUtils {
    @JvmStatic
    fun runAfterLogin(context: Context, onSuccess: () -> Unit, onLoginFailed: () -> Unit) {
        val accountService = HelloRouter.getService(IAccountService::class.java)
        accountService?.apply {
            if (isLogin) {
                onSuccess()
            } else {
                // Each handler unregisters first, so the observer fires at most once. Cancel,
                // failure and logout all count as failure.
                registerObserver(object : IAccountService.Observer {
                    override fun onLoginSuccess() {
                        unregisterObserver(this)
                        onSuccess()
                    }

                    override fun onLoginCancel() {
                        unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLoginFailure() {
                        unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLogout() {
                        unregisterObserver(this)
                        onLoginFailed()
                    }
                })
                // The observer is registered before this call, so it is already in place when the
                // login result arrives.
                startLogin(context)
            }
        }
    }

    /**
     * 跳转web
     */
    fun openWebPage(context: Context, url: String) {
        val webStarter = WebStarter.create(context)
            .setUrl(url)

        // An Application context has no task to start an activity into, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            webStarter.setLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // On failure the page is not opened, and logVerbose's empty body logs nothing.
        runAfterLogin(context, { webStarter.start() }, { logVerbose("暂无登陆!") })
    }
}
