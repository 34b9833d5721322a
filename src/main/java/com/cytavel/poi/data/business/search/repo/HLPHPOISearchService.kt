/*
 * Declares the Retrofit contract for searching and for recording history addresses. Each request
 * is serialized as the POST body, and every method returns an unexecuted Call that the repo then
 * awaits.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.model.HLPHPOISetHistoryDestinationRequest
import com.cytavel.poi.data.business.search.model.HLPHPOIUpdateUserHistoryAddressRequest
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Only the two history methods carry MustLogin; search has no such annotation.
 */
interface HLPHPOISearchService {

    /**
     * 搜索接口
     */
    @POST
    fun search(@Body request: HLPHPOISearchRequest): Call<HiResponse<HLPHPOISearchResult>>

    /**
     * 更新历史搜索地址
     */
    @MustLogin
    @POST
    fun updateHistoryAddress(
        @Body request: HLPHPOIUpdateUserHistoryAddressRequest,
    ): Call<HiResponse<*>>

    /**
     * 设置历史目的地
     */
    @MustLogin
    @POST
    fun setHistoryDestination(
        @Body request: HLPHPOISetHistoryDestinationRequest,
    ): Call<HiResponse<*>>
}
