package com.cytavel.swipecaptchaimpl.net

import retrofit2.Retrofit

/**
 * Description: 滑块特有网络服务
 */
object SwipeCaptchaNetClient {
    private lateinit var retrofit2: Retrofit
    /**
     * initEnv must run first; reading the lateinit retrofit2 before that throws.
     */
    fun <T> getService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }

    fun initEnv(retrofit: Retrofit) {
        this.retrofit2 = retrofit
    }

}
