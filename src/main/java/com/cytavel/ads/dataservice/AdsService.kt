package com.cytavel.ads.dataservice

import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The ads server's API, called through the app's gateway client.
 */
interface AdsService {
    @POST
    fun loadAds(@Body request: BaseRequest): Call<HiResponse<HBAdContent>>
}
