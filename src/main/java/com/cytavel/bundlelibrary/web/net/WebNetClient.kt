/*
 * Creates a service proxy for any given interface from the gateway client registered for the
 * PLATFORM business type.
 */
package com.cytavel.bundlelibrary.web.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object WebNetClient {
  fun <T> createService(serviceClass: Class<T>): T {
    return FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
  }
}
