/*
 * Adapts an HLPHPOIAddress into the address row of the list. Most properties are getters that read
 * poiAddress on each access, while the display text, spacing and background are mutable fields
 * that the caller sets before binding.
 */
package com.cytavel.poi.business.search.poi.model

import android.graphics.drawable.Drawable
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIAddressStatusBadge
import com.cytavel.servicepoi.model.HLPHPOISubAddress

class HLPHPOIItemAddressState(val poiAddress: HLPHPOIAddress): IHLPHPOIAddressListItemBaseState {
    override fun getItemType(): Int = IHLPHPOIAddressListItemBaseState.HL_PH_POI_ITEM_ADDRESS

    /**
     * Getters copy nothing and follow any later change to poiAddress.
     */
    val subPois: List<HLPHPOISubAddress>?
        get() = poiAddress.subPois

    val logo: String?
        get() = poiAddress.logo

    val statusBadge: HLPHPOIAddressStatusBadge?
        get() = poiAddress.statusBadge

    val distanceText: String?
        get() = poiAddress.distanceText

    /**
     * Not derived from poiAddress; stays null until assigned.
     */
    var displayShortAddress: CharSequence? = null

    val longAddress: String?
        get() = poiAddress.longAddr

    /**
     * Margin and padding values start at zero unless set.
     */
    var marginTop: Int = 0

    var paddingTop: Int = 0

    var paddingBottom: Int = 0

    var itemViewBackground: Drawable? = null
}
