/*
 * Retrofit calls for fetching new-gift info and claiming a new gift; each posts its request object
 * as the JSON body and wraps the reply in HiResponse, and receiveNewGift leaves the payload
 * untyped.
 */
package com.cytavel.advertbundle.ads.homepage

import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftInfoRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftReceiveRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewGiftInfoBean
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface NewHomeGiftService {
    @MustLogin
    @POST
    fun getNewGiftInfo(@Body request: NewGiftInfoRequest): Call<HiResponse<NewGiftInfoBean>>

    @MustLogin
    @POST
    fun receiveNewGift(@Body request: NewGiftReceiveRequest): Call<HiResponse<Any>>
}
