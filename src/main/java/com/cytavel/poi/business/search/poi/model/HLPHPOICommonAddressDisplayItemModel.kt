/*
 * Holds the mutable display fields for one common-address entry; every field is optional except
 * type, which defaults to 4.
 */
package com.cytavel.poi.business.search.poi.model

import com.cytavel.servicepoi.model.HLPHPOICommonAddress

data class HLPHPOICommonAddressDisplayItemModel(
    var type: Int = 4,
    var logo: Int? = null,
    var typeText: String? = null,
    var hint: String? = null,
    var commonAddress: HLPHPOICommonAddress? = null
)
