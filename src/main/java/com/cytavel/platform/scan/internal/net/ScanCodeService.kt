package com.cytavel.platform.scan.internal.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel
import com.cytavel.platform.scan.loewe.req.CheckLoeweReq
import com.cytavel.platform.scan.v2.request.GiftCardRequest
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ScanCodeService {

    @POST
    fun checkBikeNo(@Body request: CheckBikeNoAction): Observable<HiResponse<CheckBikeNo>>

    @POST
    fun getResult(@Body request: GetResultRequest): Observable<HiResponse<ServerResult>>

    @POST
    fun uploadScanEvent(@Body request: ScanEventRequest): Call<HiResponse<Any>>

    @POST
    fun loadGiftCard(@Body request: GiftCardRequest): Call<HiResponse<Any>>

    @POST
    fun checkLoeweBikeNo(@Body request: CheckLoeweReq): Call<HiResponse<PlatformLoeweModel>>
}
