/*
 * Records a place picked from the POI list as a history destination through HLPHPOISearchRepo,
 * converted to HLPHPOIHistoryAddressInfo, with the role and business type taken from searchArg and
 * the business type passed as text.
 */
package com.cytavel.poi.business.search.vm

import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.servicepoi.model.HLPHPOIAddress

internal suspend fun HLPHPOISearchMainViewModel.saveSelectedPoiDestination(poiAddress: HLPHPOIAddress) {
    val hisAddInfo = HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(poiAddress)
    HLPHPOISearchRepo.setHistoryDestination(
        0,
        searchArg.roleType,
        hisAddInfo,
        searchArg.businessType.toString()
    )
}
