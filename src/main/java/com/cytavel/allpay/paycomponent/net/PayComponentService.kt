package com.cytavel.allpay.paycomponent.net

import com.cytavel.allpay.paycomponent.model.api.CashierPayRequest
import com.cytavel.allpay.paycomponent.model.api.ChannelListRequest
import com.cytavel.allpay.paycomponent.model.api.ThirdPaySignInfoRequest
import com.cytavel.allpay.paycomponent.model.entity.CashierPayData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.ThirdPaySignInfoData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayComponentService {
    @POST
    fun cashierPay(@Body request: CashierPayRequest): Observable<HiResponse<CashierPayData>>

    @POST
    fun channelList(@Body request: ChannelListRequest): Observable<HiResponse<PayTypeData>>

    @POST
    fun thirdPaySignInfo(@Body request: ThirdPaySignInfoRequest): Observable<HiResponse<ThirdPaySignInfoData>>
}
