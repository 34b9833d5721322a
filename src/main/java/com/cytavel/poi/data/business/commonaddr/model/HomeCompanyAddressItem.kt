/*
 * Display row for the home or company slot, holding the icon, label, text and colour, plus the
 * source HLPHPOICommonAddress in originModel; its item type is ITEM_TYPE_ADDRESS_HOME_COMPANY.
 */
package com.cytavel.poi.data.business.commonaddr.model

import cn.com.zrent.app.R
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

data class HomeCompanyAddressItem(
    var iconId: Int = 0,
    var label: String? = null,
    var address: String? = null,
    var addressTextColor: Int = R.color.poi_color_242629,
    var showMoreAction: Boolean = true,
    var commonAddressType: Int = 0,
    var originModel: HLPHPOICommonAddress? = null
) : CommonAddressRvEntity() {
    override fun getItemType(): Int = ITEM_TYPE_ADDRESS_HOME_COMPANY
}
