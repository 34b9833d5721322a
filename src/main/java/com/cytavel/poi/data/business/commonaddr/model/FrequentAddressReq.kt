/*
 * Request model for the address list action; addressType defaults to 4, and the location fields
 * are inherited.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

@ActionValue("hitch.common.addressList")
class FrequentAddressReq(
    var addressType: Int = 4
) : HLPHPOIApiModel()
