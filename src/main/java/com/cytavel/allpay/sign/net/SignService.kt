package com.cytavel.allpay.sign.net

import com.cytavel.allpay.sign.model.api.SettleBalanceSignRequest
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface SignService {
    @POST
    fun settleBalanceSign(@Body request: SettleBalanceSignRequest): Observable<HiResponse<SettleBalanceSignData>>
}
