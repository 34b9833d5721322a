package com.cytavel.userbundle.business.withdrawal.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.userbundle.business.withdrawal.model.entity.VerifyUserInfoResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserWithdrawalService {

    @POST
    @MustLogin
    fun verifyUserInfo(@Body request: VerifyUserInfoRequest): Call<HiResponse<VerifyUserInfoResult>>
}
