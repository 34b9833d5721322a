/*
 * Turns a service interface class into an instance through the gateway client registered for the
 * marketing or the platform business type.
 */
package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object AdvertNetClient {

    fun <T> getMarketingService(serviceClass: Class<T>): T {
        return FetchManager.Companion.getInstance().getClient(BizTypeEnum.MARKETING.bizType).create(serviceClass)
    }

    fun <T> getPlatformService(serviceClass: Class<T>): T {
        return FetchManager.Companion.getInstance().getClient(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
