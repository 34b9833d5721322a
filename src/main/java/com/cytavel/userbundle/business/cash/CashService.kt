/*
 * Retrofit interface whose single call posts a WithdrawSubmitAction as the request body, is marked
 * MustLogin, and returns a HiResponse wrapping WithdrawSuccessInfo.
 */
package com.cytavel.userbundle.business.cash

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.cash.model.WithdrawSuccessInfo
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface CashService {

    @POST
    @MustLogin
    fun submitWithdraw(@Body request: WithdrawSubmitAction): Call<HiResponse<WithdrawSuccessInfo>>

}
