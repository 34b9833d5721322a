package com.cytavel.advflowbundle.http

import com.cytavel.gateway.FetchManager
import retrofit2.Retrofit

/** Where the attribution reports go: the platform gateway. */
class BaseConfig {
    fun getServiceFactory(): Retrofit = FetchManager.getInstance().getClient("platform")
}
