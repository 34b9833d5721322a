package com.cytavel.middle.poi_bundle.searchaddress.model

/** The saved addresses: home, company and the collected places. */
class PoiCommonAddressResponse(
    var homeAddress: PoiCommonAddressInfo? = null,
    var companyAddress: PoiCommonAddressInfo? = null,
    var collectedAddressList: List<PoiCommonAddressInfo>? = null
)
