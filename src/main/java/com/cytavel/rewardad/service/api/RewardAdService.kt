package com.cytavel.rewardad.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The reward task server: creates an order for a task and is told when its reward is earned.
 */
interface RewardAdService {
    @POST
    fun createOrder(@Body request: HBOrderRequest): Call<HiResponse<HBOrderEntity>>

    @POST
    fun notifyReward(@Body request: HBRewardRequest): Call<HiResponse<Any>>
}
