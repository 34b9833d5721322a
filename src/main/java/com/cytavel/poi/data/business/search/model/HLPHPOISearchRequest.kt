package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/**
 * Address search by keyword, around the selected city and point. The action name is this app's
 * own (the search server is not had).
 */
@ActionValue("hitch.poi.search")
class HLPHPOISearchRequest(
    var businessType: Int = 9,
    var type: String? = null,
    var selectCityCode: String? = null,
    var selectLon: String? = null,
    var selectLat: String? = null,
    var roleType: Int = 0,
    var keyword: String? = null,
    var scene: String? = null,
) : HLPHPOIApiModel()
