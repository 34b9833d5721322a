/*
 * Updates the stored history with a place chosen from common addresses, converted to
 * HLPHPOIHistoryAddressInfo, passing the role and business type from searchArg, with the business
 * type passed as text.
 */
package com.cytavel.poi.business.search.vm

import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.servicepoi.model.HLPHPOIAddress

internal suspend fun HLPHPOISearchMainViewModel.updateSelectedPoiHistory(poiAddress: HLPHPOIAddress) {
    val hisAddInfo = HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(poiAddress)
    HLPHPOISearchRepo.updateHistoryAddress(
        3,
        searchArg.roleType,
        hisAddInfo,
        searchArg.businessType.toString()
    )
}
