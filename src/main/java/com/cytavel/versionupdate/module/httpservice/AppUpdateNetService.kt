package com.cytavel.versionupdate.module.httpservice

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AppUpdateNetService {
    @POST("api")
    fun reportUserBehavior(@Body req: ReportUserBehaviorReq): Call<HiResponse<Any>>
}
