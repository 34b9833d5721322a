package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue

/** The user's saved addresses. */
@ActionValue("hitch.poi.getCommonAddress")
class PoiCommonAddressRequest : PoiApiModel()
