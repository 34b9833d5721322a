/*
 * Creates an instance of the given service class through the gateway fetcher for the PLATFORM biz
 * type.
 */
package com.cytavel.deviceinfo.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object DeviceInfoClient {
    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.Companion.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
