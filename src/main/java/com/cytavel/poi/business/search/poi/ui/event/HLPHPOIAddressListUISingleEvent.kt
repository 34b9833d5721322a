package com.cytavel.poi.business.search.poi.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class HLPHPOIAddressListUISingleEvent : UISingleEvent {

    object OpenLoginSingleEvent : HLPHPOIAddressListUISingleEvent()

    /** Open the search page to pick the place for a saved-address slot. */
    data class OpenPoiForSetCommonAddressSingleEvent(val arg: HLPHPOISearchArg, val requestCode: Int) : HLPHPOIAddressListUISingleEvent()

    data class OpenCommonAddressSingleEvent(val args: HLPHPOICommonAddressActivity.CommonAddressActivityArgs) : HLPHPOIAddressListUISingleEvent()
}
