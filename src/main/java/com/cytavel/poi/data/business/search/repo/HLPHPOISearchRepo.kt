/*
 * Turns caller arguments into request objects, sends them through the search service and returns
 * the server's wrapped response as is. Search passes its request straight through. The two history
 * methods build their request by hand, packing the single address into a JSON list string. Each
 * call gets the service again from HLPHPOINet, so no state is kept between calls.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.model.HLPHPOISetHistoryDestinationRequest
import com.cytavel.poi.data.business.search.model.HLPHPOIUpdateUserHistoryAddressRequest
import com.cytavel.poi.data.net.HLPHPOINet
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.servicepoi.model.HLPHPOISearchResult

object HLPHPOISearchRepo {

    /**
     * 搜索结果
     */
    suspend fun search(request: HLPHPOISearchRequest): HiResponse<HLPHPOISearchResult> {
        return HLPHPOINet.searchService().search(request).await()
    }

    /**
     * 更新历史地址
     */
    suspend fun updateHistoryAddress(
        scene: Int,
        roleType: Int,
        addressInfo: HLPHPOIHistoryAddressInfo,
        businessType: String?,
    ): HiResponse<*> {
        // scene, roleType and businessType are copied as given, and a null businessType is set
        // without any default.
        val request = HLPHPOIUpdateUserHistoryAddressRequest().also {
            it.scene = scene
            it.roleType = roleType
            // The data field holds a JSON string of a list, so the one address is wrapped first: a
            // single info object becomes a JSON array of length one, not a bare object.
            it.data = JsonUtils.toJson(listOf(addressInfo))//将对象转化为json
            it.businessType = businessType
        }
        return HLPHPOINet.searchService().updateHistoryAddress(request).await()
    }

    /**
     * 设置历史目的地
     */
    suspend fun setHistoryDestination(
        scene: Int,
        roleType: Int,
        addressInfo: HLPHPOIHistoryAddressInfo,
        businessType: String?,
    ): HiResponse<*> {
        // Built exactly like the update request; only the request type and the endpoint differ.
        val request = HLPHPOISetHistoryDestinationRequest().also {
            it.scene = scene
            it.roleType = roleType
            it.data = JsonUtils.toJson(listOf(addressInfo))//将对象转化为json
            it.businessType = businessType
        }
        return HLPHPOINet.searchService().setHistoryDestination(request).await()
    }
}
