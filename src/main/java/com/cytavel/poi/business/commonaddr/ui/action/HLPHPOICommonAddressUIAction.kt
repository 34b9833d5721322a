package com.cytavel.poi.business.commonaddr.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class HLPHPOICommonAddressUIAction : UIAction {

    object ListInitAction : HLPHPOICommonAddressUIAction()

    /** The place picked on the search page opened with [requestCode] (1 home, 2 company, else a favourite). */
    data class AddAddressAction(val requestCode: Int, val tipModel: HLPHPOIAddress) : HLPHPOICommonAddressUIAction() {
        /** The saved address's type: 1 home, 2 company, 4 favourite. */
        val allowSameCommonAddress get() = if (requestCode == 1 || requestCode == 2) requestCode else 4
    }

    /** [oldAddress] is replaced by the place picked on the search page opened with [requestCode]. */
    data class ChangeAddressAction(val requestCode: Int, val oldAddress: CommonAddressRvEntity, val tipModel: HLPHPOIAddress) :
        HLPHPOICommonAddressUIAction() {
        val extra get() = if (requestCode == 1 || requestCode == 2) requestCode else 4
    }

    data class DeleteAddressClickAction(val item: CommonAddressRvEntity) : HLPHPOICommonAddressUIAction()

    data class ModifyAddressClickAction(val entity: CommonAddressRvEntity) : HLPHPOICommonAddressUIAction()

    data class ClickItemAction(val entity: CommonAddressRvEntity) : HLPHPOICommonAddressUIAction()

    data class ItemMoreActionClickAction(val entity: CommonAddressRvEntity, val position: Int) : HLPHPOICommonAddressUIAction()

    object AddCommonAddressButtonClickAction : HLPHPOICommonAddressUIAction()

    /** The user flipped the cloud sync switch. */
    data class CloudSyncSwitchCheckedAction(val isChecked: Boolean) : HLPHPOICommonAddressUIAction()

    /** The answer to the dialog that suggests keeping the cloud sync on. */
    data class TurnoffCloudSyncConfirmAction(val syncOn: Boolean) : HLPHPOICommonAddressUIAction()

    data class UpdateCloudSyncAction(val syncOn: Boolean) : HLPHPOICommonAddressUIAction()

    /** Whether the list reaches under the add button. */
    data class RvOverlappedAction(val overlapped: Boolean) : HLPHPOICommonAddressUIAction()
}
