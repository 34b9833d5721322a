/*
 * Declares the Retrofit contract for the city list: the request object is sent as the POST body
 * and the reply is parsed as a wrapped city-list result.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HLPHPOICityService {
    /**
     * 城市列表
     */
    @POST
    fun queryCityList(
        @Body
        request: HLPHPOICityListRequest,
    ): Call<HiResponse<HLPHPOICityListResult>>
}
