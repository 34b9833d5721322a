/*
 * Describes a tip row with optional logo and text; both colours are hex strings with fixed
 * defaults.
 */
package com.cytavel.poi.business.search.poi.model

data class HLPHPOIItemTipState(
    val logo: String? = null,
    val text: String? = null,
    val textColor: String = "#e68a00",
    val backgroundColor: String = "#fff7e6"
) : IHLPHPOIAddressListItemBaseState {
    override fun getItemType(): Int = IHLPHPOIAddressListItemBaseState.HL_PH_POI_ITEM_TIP
}
