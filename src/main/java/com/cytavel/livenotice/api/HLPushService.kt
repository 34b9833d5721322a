package com.cytavel.livenotice.api

import com.cytavel.livenotice.api.req.ThirdActiveUploadReq
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface HLPushService {
    /** Reports that a third-party push channel woke the app. */
    @POST
    fun thirdActiveUpload(@Body request: ThirdActiveUploadReq): Observable<HiResponse<Any>>
}
