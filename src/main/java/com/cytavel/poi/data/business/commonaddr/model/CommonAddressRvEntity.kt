/*
 * Base type for rows in the common-address list: the adapter reads getItemType, and each subclass
 * returns one of the four constants; for example, HomeCompanyAddressItem returns 1.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class CommonAddressRvEntity : MultiItemEntity {
    companion object {
        const val ITEM_TYPE_CLOUD_SYNC = 0
        const val ITEM_TYPE_ADDRESS_HOME_COMPANY = 1
        const val ITEM_TYPE_ADDRESS_COMMON = 2
        const val ITEM_TYPE_FAV_TITLE = 3
    }

    abstract override fun getItemType(): Int
}
