/*
 * Packs all common-address entries into a single list row; data may be null.
 */
package com.cytavel.poi.business.search.poi.model

data class HLPHPOIItemCommonAddressState(val data: List<HLPHPOICommonAddressDisplayItemModel>? = null) :
    IHLPHPOIAddressListItemBaseState {
    override fun getItemType(): Int = IHLPHPOIAddressListItemBaseState.HL_PH_POI_ITEM_COMMON_ADDRESS
}
