/*
 * Coroutine facade over the Retrofit service held by HLPHPOINet: each suspend method builds the
 * matching Call with the given request and returns the HiResponse that await produces. It keeps no
 * state, so callers must invoke it from a coroutine and inspect the response themselves.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.poi.data.net.HLPHPOINet
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult

class HLPHPOICommonAddressNetRepo {
    /**
     * Upload, add and delete return HiResponse<*>, so their body type is not checked here.
     */
    suspend fun batchUploadAddress(request: BatchUploadAddressRequest): HiResponse<*> {
        return HLPHPOINet.commonAddressService.batchUploadAddress(request).await()
    }

    suspend fun addFrequentAddress(req: AddFrequentAddressReq): HiResponse<*> {
        return HLPHPOINet.commonAddressService.addFrequentAddress(req).await()
    }

    suspend fun fetchFrequentAddresses(req: FrequentAddressReq): HiResponse<HLPHPOICommonAddressResult> {
        return HLPHPOINet.commonAddressService.fetchFrequentAddresses(req).await()
    }

    /**
     * The grey lookup reuses FrequentAddressCloudReq, the synchronize request that carries
     * requestType and isUploadAddress.
     */
    suspend fun fetchFrequentAddressGrey(req: FrequentAddressCloudReq): HiResponse<FrequentAddressGreyResult> {
        return HLPHPOINet.commonAddressService.fetchFrequentAddressGrey(req).await()
    }

    suspend fun deleteAddress(req: DelAddressReq): HiResponse<*> {
        return HLPHPOINet.commonAddressService.deleteAddress(req).await()
    }
}
