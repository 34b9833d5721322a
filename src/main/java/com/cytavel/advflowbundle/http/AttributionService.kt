package com.cytavel.advflowbundle.http

import com.cytavel.advflowbundle.http.request.GeTuiRequest
import com.cytavel.advflowbundle.http.request.HuaweiRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Reports which channel (push SDK, app market) an install came from. */
interface AttributionService {
    @POST
    fun reportGeTui(@Body request: GeTuiRequest): Call<HiResponse<Any>>

    @POST
    fun reportHuawei(@Body request: HuaweiRequest): Call<HiResponse<Any>>
}
