/*
 * Defines the WeChat login contract: a View that merges two existing view interfaces, and a result
 * callback invoked around a login request.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter

interface WeChatLoginPresenter {

    interface View : ILoginCheck.View, NewLoginPresenter.View

    /**
     * In WeChatLoginPresenterImpl, ubtBeforeLogin runs before the request and ubtAfterLogin runs
     * before succeed or failure; every response parameter is nullable.
     */
    interface WeChatLoginResult {

        fun ubtBeforeLogin()

        fun ubtAfterLogin(resp: HiResponse<LoginInfo>?)

        fun succeed(resp: HiResponse<LoginInfo>?)

        fun failure(resp: HiResponse<LoginInfo>?)

    }
}
