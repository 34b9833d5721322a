package com.cytavel.poi.data.business.commonaddr.model

/** Whether the user's addresses are kept in the cloud. */
class FrequentAddressGreyResult {
    @get:JvmName("getIsUploadAddress")
    @set:JvmName("setIsUploadAddress")
    var isUploadAddress: Boolean? = null
}
