/*
 * Builds a service of the given class from the gateway's "platform" client.
 */
package com.cytavel.atlas.net

import com.cytavel.gateway.FetchManager

object AppNetClient {
    fun <T> createService(serviceClass: Class<T>): T {
        return FetchManager.getInstance().getClient("platform").create(serviceClass)
    }
}
