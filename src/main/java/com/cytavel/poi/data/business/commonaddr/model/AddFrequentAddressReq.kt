package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/** Adds an address of a type, or replaces the collected address [id]. The action name is this app's own. */
@ActionValue("hitch.common.addAddress")
class AddFrequentAddressReq(
    var addressType: Int,
    var id: String? = null,
    var address: HLPHPOICommonAddress? = null,
) : HLPHPOIApiModel()
