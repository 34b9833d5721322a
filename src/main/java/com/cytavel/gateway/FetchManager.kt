package com.cytavel.gateway

import com.cytavel.networking.http.core.ActionCallHandler
import com.cytavel.networking.http.core.CallListenerInterceptor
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

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .apply { FetchProxy.getConfig().interceptors.forEach { addInterceptor(it) } }
            .addInterceptor(CallListenerInterceptor())
            .build()
    }

    fun getClient(bizType: String): Retrofit =
        clients.getOrPut(bizType) { createClient(EnvironmentManger.getInstance().getServerUrl(bizType)) }

    fun getRetrofit(bizType: String): Retrofit = getClient(bizType)

    fun getFetcher(bizType: String): Retrofit = getClient(bizType)

    fun createClient(url: String): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .client(okHttpClient)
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
