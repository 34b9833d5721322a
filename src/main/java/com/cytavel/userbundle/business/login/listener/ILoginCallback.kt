/*
 * Listener through which the login page reports the login strategy it shows, or that login was
 * aborted.
 */
package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * 登录页配置listener
 */
interface ILoginCallback {
    /**
     * 当前登录页显示的登录策略
     *
     * @param curLoginStrategy 当前登录策略
     */
    fun onStrategySelected(curLoginStrategy: LoginStrategy)

    fun onAbort()
}
