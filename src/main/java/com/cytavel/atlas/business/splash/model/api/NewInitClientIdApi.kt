/*
 * Retrofit endpoints that POST either an init request or a device token request as the body and
 * emit the wrapped response as an RxJava Observable.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface NewInitClientIdApi {
    @POST
    fun getClientInfo(@Body body: InitClientIdApiRequest): Observable<HiResponse<String>>

    @POST
    fun getHelloDeviceToken(@Body body: HelloDeviceTokenReq): Observable<HiResponse<ServerDeviceTokenResp>>

}
