package com.cytavel.swipecaptchaimpl.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

/**
 * Description: 滑块特有网络服务
 */
object SwipeCaptchaNetClient {
    private var retrofit2: Retrofit? = null
    /**
     * The default site's calls go to the platform gateway; initEnv gives a site ("sg") its own host.
     */
    fun <T> getService(serviceClass: Class<T>): T {
        return (retrofit2 ?: FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.bizType)).create(serviceClass)
    }

    fun initEnv(retrofit: Retrofit) {
        this.retrofit2 = retrofit
    }

}
