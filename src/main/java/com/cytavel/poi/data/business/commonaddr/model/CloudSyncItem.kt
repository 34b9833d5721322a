package com.cytavel.poi.data.business.commonaddr.model

/** The row with the cloud sync switch, on or off. */
class CloudSyncItem(var cloudSyncOn: Boolean = false) : CommonAddressRvEntity() {
    override fun getItemType(): Int = ITEM_TYPE_CLOUD_SYNC
}
