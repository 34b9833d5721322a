package com.cytavel.livenotice.api

import com.cytavel.gateway.FetchManager

/** The push module's API client, on the platform gateway. */
object HLPushNetClient {
    fun <T> getService(serviceClass: Class<T>): T =
        FetchManager.getInstance().getClient("platform").create(serviceClass)
}
