package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * Uploads the locally kept addresses of the given server address types ("1" home, "2" company,
 * "3" collected). The action name is this app's own.
 */
@ActionValue("hitch.common.batchUploadAddress")
class BatchUploadAddressRequest(
    var homeAddress: HLPHPOICommonAddress? = null,
    var companyAddress: HLPHPOICommonAddress? = null,
    var collectedAddressList: List<HLPHPOICommonAddress>? = null,
    var addressTypeList: List<String>? = null,
) : HLPHPOIApiModel()
