package com.cytavel.devicefingerprint.HitchMockCheck.net.service

import com.cytavel.devicefingerprint.HitchMockCheck.model.api.CheckMockRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CheckMockService {
    @POST
    fun checkMock(@Body request: CheckMockRequest): Call<HiResponse<Any>>
}
