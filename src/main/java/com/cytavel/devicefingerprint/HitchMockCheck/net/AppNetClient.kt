/*
 * Creates an implementation of a given service interface using the fetcher that FetchManager
 * returns for the PLATFORM business type.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object AppNetClient {
    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance()
            .getFetcher(BizTypeEnum.PLATFORM.getBizType())
            .create(serviceClass)
    }
}
