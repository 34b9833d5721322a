/*
 * Common row type for the address list; each implementation reports one of these constants as its
 * item type so the multi-type adapter can choose a layout.
 */
package com.cytavel.poi.business.search.poi.model

import com.chad.library.adapter.base.entity.MultiItemEntity

interface IHLPHPOIAddressListItemBaseState: MultiItemEntity {

    companion object {
        const val HL_PH_POI_ITEM_ADDRESS = 0

        const val HL_PH_POI_ITEM_COMMON_ADDRESS = 1

        const val HL_PH_POI_ITEM_TIP = 2
    }
}
