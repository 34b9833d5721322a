/*
 * Declares Retrofit POST endpoints for the balance ledger, the withdrawal detail page, detail URLs
 * and the authentication check, each marked @MustLogin and sending its action object as the
 * request body.
 */
package com.cytavel.userbundle.business.balancedetail

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Every response is wrapped in HiResponse. The withdrawal detail appears twice with the same
 * request and response types: as a Call for callers that await or execute it directly, and as an
 * Observable for RxJava chains.
 */
interface BalanceService {

    /**
     * Returns a list of DetailUrlData inside the HiResponse rather than a single entity.
     */
    @POST
    @MustLogin
    fun getDetailUrl(@Body request: GetDetailUrlAction): Observable<HiResponse<List<DetailUrlData>>>

    //余额账本
    @POST
    @MustLogin
    fun getBalanceDetail(@Body request: BalanceDetailAction): Observable<HiResponse<BalanceDetailEntity>>

    @POST
    @MustLogin
    fun checkAuthentication(@Body request: CheckAuthenticationAction):
            Observable<HiResponse<CheckAuthenticationEntity>>

    /**
     * 提现详情页，返回页面信息
     */
    @POST
    @MustLogin
    fun getWithdrawDetailCall(@Body request: WithdrawDetailAction):
            Call<HiResponse<WithdrawDetailEntity>>

    /**
     * 提现详情页，返回页面信息
     */
    @POST
    @MustLogin
    fun getWithdrawDetail(@Body request: WithdrawDetailAction):
            Observable<HiResponse<WithdrawDetailEntity>>
}
