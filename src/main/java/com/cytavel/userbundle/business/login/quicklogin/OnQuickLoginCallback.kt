/*
 * Reports a quick-login outcome: success with login info, an error with a code and an optional
 * message and data, a cancel, or a fallback.
 */
package com.cytavel.userbundle.business.login.quicklogin

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * 一键登录回调
 */
interface OnQuickLoginCallback {
    fun onLoginSuccess(result: LoginInfo)

    fun onError(code: Int, msg: String?, data: LoginInfo?)

    fun onCancel()

    fun onFallback()
}
