package com.cytavel.middle.poi_bundle.manager.model.service

import com.cytavel.middle.poi_bundle.manager.model.api.SetHistoryDestinationRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.api.AddCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiAddressAggRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The hitch gateway's saved-address and destination-history calls. */
interface HitchService {
    @POST
    @MustLogin
    fun addCommonAddress(@Body request: AddCommonAddressRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun getCommonAddress(@Body request: PoiCommonAddressRequest): Call<HiResponse<PoiCommonAddressResponse>>

    @POST
    @MustLogin
    fun getConfigAddress(@Body request: PoiCommonGrayRequest): Call<HiResponse<PoiCommonGrayResult>>

    @POST
    @MustLogin
    fun setAddressAgg(@Body request: PoiAddressAggRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun setHistoryDestination(@Body request: SetHistoryDestinationRequest): Call<HiResponse<Any>>
}
