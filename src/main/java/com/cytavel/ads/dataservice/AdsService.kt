package com.cytavel.ads.dataservice

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The ads server's API, called through the app's gateway client.
 */
interface AdsService {
    @POST("ads/v1/load")
    suspend fun loadAds(@Body body: RequestBody): ResponseBody
}
