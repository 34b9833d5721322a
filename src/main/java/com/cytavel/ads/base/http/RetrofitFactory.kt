/*
 * Creates a Retrofit service implementation for the given interface class.
 */
package com.cytavel.ads.base.http

import retrofit2.Retrofit

object RetrofitFactory {

    fun <T> create(retrofit: Retrofit, clz: Class<T>): T {
        return retrofit.create(clz)
    }

}
