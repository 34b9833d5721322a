package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/** A collected address row; originModel holds the address it shows. */
class CommonAddressItem(
    var address: String? = null,
    var originModel: HLPHPOICommonAddress? = null
) : CommonAddressRvEntity() {
    override fun getItemType(): Int = ITEM_TYPE_ADDRESS_COMMON
}
