package com.cytavel.userbundle.business.login.allogin.controler

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * 支付宝登录：用支付宝授权码（或支付宝用户信息 token + 短信验证码）换取登录信息。
 */
interface AlLoginI {

    fun login(action: LoginAuthAction, result: AlLoginResult?)

    fun loginWithAliPay(action: LoginAuthAction, result: AlLoginResult?)

    /**
     * Callbacks for one Alipay login attempt. Every method receives a nullable response.
     */
    interface AlLoginResult {

        fun ubtBeforeLogin() {}

        fun ubtAfterLogin(resp: HiResponse<LoginInfo>?)

        fun succeed(resp: HiResponse<LoginInfo>?)

        fun failure(resp: HiResponse<LoginInfo>?)
    }
}
