/*
 * Builds the POI Retrofit services, all from the one client FetchManager returns for the HITCH
 * business type. Nothing is cached here: both functions and the property getter call create on
 * every access, so each use gets its own service.
 */
package com.cytavel.poi.data.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressService
import com.cytavel.poi.data.business.search.repo.HLPHPOICityService
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchService

object HLPHPOINet {

    /**
     * 城市信息service
     */
    fun cityService(): HLPHPOICityService {
        // Uses the same client lookup as the other two accessors; only the interface passed to
        // create differs.
        return FetchManager.getInstance().getClient(BizTypeEnum.HITCH.bizType)
            .create(HLPHPOICityService::class.java)
    }

    /**
     * 搜索service
     */
    fun searchService(): HLPHPOISearchService {
        return FetchManager.getInstance().getClient(BizTypeEnum.HITCH.bizType)
            .create(HLPHPOISearchService::class.java)
    }

    /**
     * 常用地址service
     */
    val commonAddressService: HLPHPOICommonAddressService
        get() = FetchManager.getInstance().getClient(BizTypeEnum.HITCH.bizType)
            .create(HLPHPOICommonAddressService::class.java)
}
