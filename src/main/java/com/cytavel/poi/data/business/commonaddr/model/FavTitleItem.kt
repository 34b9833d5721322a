package com.cytavel.poi.data.business.commonaddr.model

/** The title row above the collected addresses. */
class FavTitleItem : CommonAddressRvEntity() {
    override fun getItemType(): Int = ITEM_TYPE_FAV_TITLE
}
