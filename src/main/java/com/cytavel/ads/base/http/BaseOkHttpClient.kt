/*
 * Builds an OkHttpClient with the caller's interceptors first and the logging interceptor after
 * them. It uses 10 s connect, 20 s read and 30 s write timeouts.
 */
package com.cytavel.ads.base.http

import com.cytavel.ads.base.http.intercept.HttpLoggingIntercept
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object BaseOkHttpClient {
    fun create(vararg interceptors: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                interceptors.forEach {
                    addInterceptor(it)
                }
            }
            .addInterceptor(
                HttpLoggingIntercept.create()
            )
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
