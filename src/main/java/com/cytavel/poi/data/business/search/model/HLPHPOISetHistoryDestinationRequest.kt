package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/** Records addresses (a JSON array in [data]) as the user's history destinations. */
@ActionValue("hitch.poi.setHistoryDestination")
class HLPHPOISetHistoryDestinationRequest : HLPHPOIApiModel() {
    var scene: Int = 0
    var roleType: Int = 0
    var data: String? = null
    var businessType: String? = null
}
