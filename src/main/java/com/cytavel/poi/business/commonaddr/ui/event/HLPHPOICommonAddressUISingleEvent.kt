package com.cytavel.poi.business.commonaddr.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

sealed class HLPHPOICommonAddressUISingleEvent : UISingleEvent {

    data class ShowCommonAddressActionSheetEvent(val entity: CommonAddressRvEntity, val position: Int) :
        HLPHPOICommonAddressUISingleEvent()

    object ShowRetainCloudSyncDialogEvent : HLPHPOICommonAddressUISingleEvent()

    /** Open the search page; [requestCode] 1 home, 2 company, else a favourite. */
    data class OpenSearchActivityEvent(val requestCode: Int, val modifyCommonAddress: Boolean) : HLPHPOICommonAddressUISingleEvent()

    data class CompleteSelectAddressEvent(val address: HLPHPOICommonAddress) : HLPHPOICommonAddressUISingleEvent()

    data class ToastSingleEvent(val message: String) : HLPHPOICommonAddressUISingleEvent()
}
