package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue

/** Reports the destinations the user went to; [data] is their JSON list. */
@ActionValue("hitch.poi.setHistoryDestination")
class SetHistoryDestinationRequest(
    var scene: Int = 0,
    var roleType: Int = 0,
    var data: String? = null,
    var businessType: String? = null
) : PoiApiModel()
