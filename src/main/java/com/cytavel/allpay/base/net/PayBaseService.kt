package com.cytavel.allpay.base.net

import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayBaseService {

    @POST
    fun queryOrderSingle(@Body request: QueryOrderRequest): Observable<HiResponse<QueryOrderData>>

    @POST
    fun getPayResultSwitch(@Body request: GetPayResultSwitchRequest): Observable<HiResponse<PayResultData>>
}
