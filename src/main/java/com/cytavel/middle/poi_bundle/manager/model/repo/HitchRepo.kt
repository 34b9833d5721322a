/*
 * Suspending wrappers over HitchService that build each request body from plain arguments, send it
 * and await the HiResponse. addCommonAddress, getCommonAddress and setHistoryDestination pass an
 * optional ApiCallback and checkCode = true to awaitWithCallback. loadAddressGray and
 * setAddressAgg use plain await with no callback.
 */
package com.cytavel.middle.poi_bundle.manager.model.repo

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.middle.poi_bundle.manager.model.PoiNetClient
import com.cytavel.middle.poi_bundle.manager.model.api.SetHistoryDestinationRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.api.AddCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiAddressAggRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.callback.ApiCallback

object HitchRepo {

    /**
     * 添加常用地址
     */
    suspend fun addCommonAddress(addressType: Int, info: PoiCommonAddressInfo?,
                                 callback: ApiCallback? = null): HiResponse<Any>? {
        // addressType and info are copied in unchanged, so a null info is sent as a null address.
        val request = AddCommonAddressRequest().apply {
            this.addressType = addressType
            this.address = info
        }
        return PoiNetClient.hitchService.addCommonAddress(request)
            .awaitWithCallback(callback, checkCode = true)
    }

    /**
     * 获取常用地址
     */
    suspend fun getCommonAddress(request: PoiCommonAddressRequest, callback: ApiCallback? = null)
        : HiResponse<PoiCommonAddressResponse>? {
        // The caller builds the request, and this call adds nothing to it.
        return PoiNetClient.hitchService.getCommonAddress(request)
            .awaitWithCallback(callback, checkCode = true)
    }

    suspend fun loadAddressGray(
        requestType: Int? = null,
        isUploadAddress: Boolean? = null
    ): HiResponse<PoiCommonGrayResult>? {
       // A null argument falls back to requestType 1 and uploadAddress false, so a call with no
       // arguments asks with type 1 and no upload.
       return PoiNetClient.hitchService.getConfigAddress(PoiCommonGrayRequest().apply {
            this.requestType = requestType ?: 1
            this.uploadAddress = isUploadAddress ?: false
        }).await()
    }

    suspend fun setAddressAgg(
        request: PoiCommonAddressResponse? = null, addressTypeList: List<String>? = null
    ): HiResponse<Any>? {
        // With a null response, the home, company and collected addresses all go out as null, and
        // only addressTypeList is set.
        return PoiNetClient.hitchService.setAddressAgg(PoiAddressAggRequest().apply {
            this.addressTypeList = addressTypeList
            this.homeAddress = request?.homeAddress
            this.companyAddress = request?.companyAddress
            collectionAddress = request?.collectedAddressList
        }).await()
    }

    /**
     * 历史目的地上报
     */
    suspend fun setHistoryDestination(
        historyDestinationInfo: ArrayList<HistoryDestinationInfo>? = arrayListOf(),
        businessName: String? = "0",
        callback: ApiCallback? = null
    ): HiResponse<Any>? {
        // scene and roleType are fixed at 0, so only the destinations and businessName vary
        // between calls.
        val request = SetHistoryDestinationRequest().apply {
            scene = 0
            roleType = 0
            // The destination list is sent as one JSON string rather than as a nested object, so
            // an empty list becomes the text [].
            data = GsonUtils.toJson(historyDestinationInfo)
            businessType = businessName
        }
        return PoiNetClient.hitchService.setHistoryDestination(request)
            .awaitWithCallback(callback, checkCode = true)
    }
}
