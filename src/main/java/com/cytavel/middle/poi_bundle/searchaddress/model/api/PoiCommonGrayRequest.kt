package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue

/** Whether the saved-address features are on for this user. */
@ActionValue("hitch.poi.getConfigAddress")
class PoiCommonGrayRequest(
    var requestType: Int = 1,
    var uploadAddress: Boolean = false
) : PoiApiModel()
