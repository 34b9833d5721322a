package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/** Adds addresses (a JSON array in [data]) to the user's search history. */
@ActionValue("hitch.poi.updateHistoryAddress")
class HLPHPOIUpdateUserHistoryAddressRequest : HLPHPOIApiModel() {
    var scene: Int = 0
    var roleType: Int = 0
    var data: String? = null
    var businessType: String? = null
}
