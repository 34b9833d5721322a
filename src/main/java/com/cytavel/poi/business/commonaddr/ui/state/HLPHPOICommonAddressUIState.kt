/*
 * Holds the common-address screen state, the address entries and whether the add button floats,
 * with value equality over both fields.
 */
package com.cytavel.poi.business.commonaddr.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity

data class HLPHPOICommonAddressUIState(
    val commonAddressList: List<CommonAddressRvEntity> = ArrayList(),
    val addButtonFloat: Boolean = false,
) : UIState {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (other !is HLPHPOICommonAddressUIState) return false
        if (addButtonFloat != other.addButtonFloat) return false
        // List comparison checks elements in order, while hashCode ignores order, so equal states
        // always hash alike even though reordered lists may collide.
        if (commonAddressList != other.commonAddressList) return false
        return true
    }

    override fun hashCode(): Int {
        // Entry hashes are summed, so the result does not depend on list order
        var result = addButtonFloat.hashCode() * 31
        for (entity in commonAddressList) {
            result += entity.hashCode()
        }
        return result
    }
}
