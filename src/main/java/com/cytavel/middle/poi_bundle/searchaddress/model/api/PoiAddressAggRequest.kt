package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.networking.http.core.ActionValue

/** Uploads the saved addresses of the types in [addressTypeList] at once. */
@ActionValue("hitch.poi.setAddressAgg")
class PoiAddressAggRequest(
    var addressTypeList: List<String>? = null,
    var homeAddress: PoiCommonAddressInfo? = null,
    var companyAddress: PoiCommonAddressInfo? = null,
    var collectionAddress: List<PoiCommonAddressInfo>? = null
) : PoiApiModel()
