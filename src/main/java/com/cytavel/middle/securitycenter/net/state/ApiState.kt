package com.cytavel.middle.securitycenter.net.state

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast

/**
 * The outcome of a security-centre call that a screen shows: a failure message, or a missing or
 * expired login, which clears the stored login and opens the login page.
 */
object ApiState {

    sealed class State {
        class Error(val code: Int, val msg: String?) : State()
        object TokenError : State()
    }

    fun tokenError(): State = State.TokenError

    fun error(code: Int, msg: String?): State = State.Error(code, msg)

    /** [onError], when given, runs after a failure message is shown. */
    fun handleState(activity: Activity, state: State?, onError: (() -> Unit)?) {
        when (state) {
            is State.Error -> {
                if (!state.msg.isNullOrEmpty()) {
                    HMUIToast.toast(activity, state.msg)
                }
                onError?.invoke()
            }
            is State.TokenError ->
                LogoutCommandImpl(activity) { HelloRouter.open(activity, "/user/login") }.execute()
            null -> Unit
        }
    }
}
