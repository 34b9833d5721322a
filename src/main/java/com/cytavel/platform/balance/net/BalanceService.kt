package com.cytavel.platform.balance.net

import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetBalanceDetailInfoAction
import com.cytavel.platform.balance.model.api.GetBalanceDetailListAction
import com.cytavel.platform.balance.model.api.GetBillDetailInfoAction
import com.cytavel.platform.balance.model.api.GetBankTypeListAction
import com.cytavel.platform.balance.model.api.GetBillListAction
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.model.api.GetWithdrawAccountAction
import com.cytavel.platform.balance.model.api.GetWithdrawInfoAction
import com.cytavel.platform.balance.model.api.GetWithdrawDetailInfoAction
import com.cytavel.platform.balance.model.api.GetWithdrawListAction
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BillRecordData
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

    @POST
    fun getBalanceDetailList(@Body request: GetBalanceDetailListAction): Call<HiResponse<BalanceRecordData>>

    @POST
    fun getBillList(@Body request: GetBillListAction): Call<HiResponse<BillRecordData>>

    @POST
    fun getWithdrawList(@Body request: GetWithdrawListAction): Call<HiResponse<List<BalanceRecord>>>

    @POST
    fun getWithdrawDetailInfo(@Body request: GetWithdrawDetailInfoAction): Call<HiResponse<Map<String, Any?>>>

    @POST
    fun getWithdrawAccountPage(@Body request: GetWithdrawAccountAction): Call<HiResponse<Map<String, Any>>>

    @POST
    fun getBankTypes(@Body request: GetBankTypeListAction): Call<HiResponse<List<BankDetail>>>

    @POST
    fun getDetailUrl(@Body request: GetDetailUrlAction): Call<HiResponse<List<DetailUrlData>>>

    @POST
    fun getWithdrawInfo(@Body request: GetWithdrawInfoAction): Call<HiResponse<Map<String, Any?>>>

    companion object {
        fun create(): BalanceService = FetchManager.getInstance().getFetcher("platform").create(BalanceService::class.java)
    }
}
