package com.cytavel.poi.business.search.poi.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class HLPHPOIAddressListUIAction : UIAction {

    data class InitAction(val arg: HLPHPOISearchArg) : HLPHPOIAddressListUIAction()

    /** Search around [poiAddress] for [keyword] (none: the places nearby). */
    data class SearchPoiAction(val poiAddress: HLPHPOIAddress, val keyword: String?, val pageIndex: Int) : HLPHPOIAddressListUIAction()

    /** The address field is being edited: the list shows it is searching. */
    object SearchingPoiPageEvent : HLPHPOIAddressListUIAction()

    object RefreshPoiAction : HLPHPOIAddressListUIAction()

    object RefreshCommonAddressAction : HLPHPOIAddressListUIAction()

    object ClickCommonAddressMoreAction : HLPHPOIAddressListUIAction()

    /** An empty home (1), company (2) or favourite (4) slot was tapped. */
    data class ClickSetCommonAddressAction(val commonAddressType: Int) : HLPHPOIAddressListUIAction()

    /** The place picked for the slot asked with [requestCode] (1 home, 2 company, 4 favourite). */
    data class SaveSelectAddressAction(val requestCode: Int, val poiAddress: HLPHPOIAddress) : HLPHPOIAddressListUIAction()
}
