/*
 * Request model for the address synchronize action, carrying a query-or-update mode on top of the
 * inherited location fields.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * requestType defaults to REQUEST_TYPE_QUERY (1). The JvmName pair gives isUploadAddress the Java
 * accessors getIsUploadAddress and setIsUploadAddress, instead of Kotlin's default isUploadAddress
 * and setUploadAddress.
 */
@ActionValue("hitch.biz.addressSynchronize")
class FrequentAddressCloudReq(
    var requestType: Int = REQUEST_TYPE_QUERY,
    @get:JvmName("getIsUploadAddress")
    @set:JvmName("setIsUploadAddress")
    var isUploadAddress: Boolean? = null
) : HLPHPOIApiModel() {
    companion object {
        const val REQUEST_TYPE_QUERY = 1
        const val REQUEST_TYPE_UPDATE = 2
    }
}
