package com.cytavel.userbundle.business.userinfoverify.phoneverify

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PhoneVerifyService {

    @POST
    fun checkPhoneCode(@Body action: CheckPhoneCodeAction): Call<HiResponse<Any>>

    @POST
    fun sendVoiceCode(@Body action: VoiceVerificationCodeAction): Call<HiResponse<Any>>
}
