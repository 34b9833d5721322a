/*
 * Builds AuthService proxies from shared gateway clients: one from the client registered under
 * "hitch", one from the client for the platform biz type.
 */
package com.cytavel.facebundle.net

import com.cytavel.facebundle.net.service.AuthService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object AuthNetClient {
    /**
     * @return AuthService
     */
    fun hitchService(): AuthService {
        // Each call fetches the client from FetchManager and creates a new proxy; this object
        // keeps no reference to either.
        return FetchManager.getInstance().getClient("hitch")
            .create(AuthService::class.java)
    }

    /**
     * @return AuthService
     */
    fun platformService(): AuthService {
        return FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.bizType)
            .create(AuthService::class.java)
    }
}
