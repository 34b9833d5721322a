package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.networking.http.core.ActionValue

/** Saves an address of [addressType]. */
@ActionValue("hitch.poi.addCommonAddress")
class AddCommonAddressRequest(
    var addressType: Int = 0,
    var address: PoiCommonAddressInfo? = null
) : PoiApiModel()
