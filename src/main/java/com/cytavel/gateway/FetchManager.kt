package com.cytavel.gateway

import com.cytavel.networking.http.core.ActionCallHandler
import com.cytavel.networking.http.core.CallListenerInterceptor
import com.cytavel.networking.http.core.FetchConfig
import com.cytavel.networking.http.core.FetchProxy
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.PathlessServiceMethods
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The gateway clients: one Retrofit per business line, posting to the line's URL from
 * [EnvironmentManger], through the configured interceptors.
 */
class FetchManager private constructor() {
    private val clients = ConcurrentHashMap<String, Retrofit>()

    private var okHttpClient: OkHttpClient? = null
    private var clientConfig: FetchConfig? = null

    /** The HTTP client with the configured interceptors; made again when the configuration changes. */
    @Synchronized
    private fun okHttpClient(): OkHttpClient {
        val config = FetchProxy.getConfig()
        val current = okHttpClient
        if (current != null && clientConfig === config) return current
        clients.clear()
        clientConfig = config
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .apply { config.interceptors.forEach { addInterceptor(it) } }
            .addInterceptor(CallListenerInterceptor())
            .build()
            .also { okHttpClient = it }
    }

    fun getClient(bizType: String): Retrofit {
        val client = okHttpClient()
        return clients.getOrPut(bizType) { createClient(EnvironmentManger.getInstance().getServerUrl(bizType), client) }
    }

    fun getRetrofit(bizType: String): Retrofit = getClient(bizType)

    fun getFetcher(bizType: String): Retrofit = getClient(bizType)

    fun createClient(url: String): Retrofit = createClient(url, okHttpClient())

    private fun createClient(url: String, client: OkHttpClient): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
        return PathlessServiceMethods.install(retrofit, ActionCallHandler(retrofit))
    }

    /** Drops the clients, so the next calls use the current environment's URLs. */
    fun reset() {
        clients.clear()
    }

    companion object {
        private val INSTANCE by lazy { FetchManager() }

        @JvmStatic
        fun getInstance(): FetchManager = INSTANCE
    }
}
