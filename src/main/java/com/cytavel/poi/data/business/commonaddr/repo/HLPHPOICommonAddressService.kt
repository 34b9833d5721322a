/*
 * Retrofit interface for the common-address calls: each method posts its request model as the body
 * and returns an unexecuted Call, which HLPHPOICommonAddressNetRepo runs with await.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface HLPHPOICommonAddressService {
    /**
     * Every method here carries both POST and MustLogin, and each request model shown carries an
     * ActionValue naming its action.
     */
    @POST
    @MustLogin
    fun batchUploadAddress(@Body request: BatchUploadAddressRequest): Call<HiResponse<*>>

    @POST
    @MustLogin
    fun addFrequentAddress(@Body req: AddFrequentAddressReq): Call<HiResponse<*>>

    /**
     * fetchFrequentAddresses and fetchFrequentAddressGrey are the only calls with typed bodies,
     * decoding into HLPHPOICommonAddressResult and FrequentAddressGreyResult.
     */
    @POST
    @MustLogin
    fun fetchFrequentAddresses(@Body req: FrequentAddressReq): Call<HiResponse<HLPHPOICommonAddressResult>>

    @POST
    @MustLogin
    fun fetchFrequentAddressGrey(@Body req: FrequentAddressCloudReq): Call<HiResponse<FrequentAddressGreyResult>>

    @POST
    @MustLogin
    fun deleteAddress(@Body req: DelAddressReq): Call<HiResponse<*>>
}
