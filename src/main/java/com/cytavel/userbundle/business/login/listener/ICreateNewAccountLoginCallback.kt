/*
 * Callback receiving the LoginInfo, or an error code and message, after a new account is created.
 */
package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * 创建新账号之后的回调
 */
interface ICreateNewAccountLoginCallback {
    fun onSuccess(loginInfo: LoginInfo)
    fun onFailed(code: Int, errMsg: String)
}
