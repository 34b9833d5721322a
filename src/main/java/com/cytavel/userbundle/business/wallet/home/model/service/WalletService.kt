/*
 * Retrofit contract with one POST call that sends a PayHistoryAction as the body and emits a
 * HiResponse whose PayHistoryInfo may be null.
 */
package com.cytavel.userbundle.business.wallet.home.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryAction
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WalletService {
    @MustLogin
    @POST
    fun getDetail(@Body payHistoryAction: PayHistoryAction): Observable<HiResponse<PayHistoryInfo?>>
}
