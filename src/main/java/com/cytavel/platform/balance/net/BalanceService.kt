package com.cytavel.platform.balance.net

import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetBalanceDetailInfoAction
import com.cytavel.platform.balance.model.api.GetBillDetailInfoAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 余额接口，经应用的平台网关发出
 */
interface BalanceService {

    @POST
    fun getBalanceDetailInfo(@Body request: GetBalanceDetailInfoAction): Call<HiResponse<Map<String, Any?>>>

    @POST
    fun getBillDetailInfo(@Body request: GetBillDetailInfoAction): Call<HiResponse<Map<String, Any?>>>

    companion object {
        fun create(): BalanceService = FetchManager.getInstance().getFetcher("platform").create(BalanceService::class.java)
    }
}
