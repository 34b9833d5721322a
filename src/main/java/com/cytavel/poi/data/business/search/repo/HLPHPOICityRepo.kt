/*
 * Suspends on the city-list endpoint and returns its wrapped response unchanged.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import com.cytavel.poi.data.net.HLPHPOINet

/**
 * 城市信息
 */
object HLPHPOICityRepo {

    suspend fun getCityList(
        request: HLPHPOICityListRequest,
    ): HiResponse<HLPHPOICityListResult> {
        // A service is fetched again from HLPHPOINet on each call, and the result is returned with
        // no checks or mapping.
        return HLPHPOINet.cityService().queryCityList(request).await()
    }
}
