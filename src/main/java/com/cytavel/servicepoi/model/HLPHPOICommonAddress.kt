package com.cytavel.servicepoi.model

import java.io.Serializable

/** A saved address (home, company or a favourite), as the server and the device keep it. */
class HLPHPOICommonAddress : Serializable {
    /** The server's id of the saved entry. */
    var id: String? = null
    var poiId: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var shortAddr: String? = null
    var longAddr: String? = null
    var lon: String? = null
    var lat: String? = null
}

/** The user's saved addresses. */
class HLPHPOICommonAddressResult : Serializable {
    var homeAddress: HLPHPOICommonAddress? = null
    var companyAddress: HLPHPOICommonAddress? = null
    var collectedAddressList: List<HLPHPOICommonAddress>? = null
}
