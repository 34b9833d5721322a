/*
 * Declares Retrofit POST calls that send request beans as the body and get results wrapped in
 * HiResponse: a single config fetch, a config response fetch, and a collect upload.
 */
package com.cytavel.dyconfig.net

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.bean.DyConfigCollectRequest
import com.cytavel.dyconfig.bean.DyConfigRequest
import com.cytavel.dyconfig.bean.DyConfigResp
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface DyConfigService {
    @POST
    fun fetchConfig(@Body request: DyConfigRequest): Call<HiResponse<DyConfigBean>>

    @POST
    fun fetchConfigResp(@Body request: DyConfigRequest): Call<HiResponse<DyConfigResp>>

    @POST
    fun postCollect(@Body request: DyConfigCollectRequest): Call<HiResponse<Any>>
}
