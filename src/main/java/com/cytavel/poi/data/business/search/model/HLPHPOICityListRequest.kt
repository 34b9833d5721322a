package com.cytavel.poi.data.business.search.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

/** The cities to choose from, for a business, address type and role. The action name is this app's own. */
@ActionValue("hitch.poi.cityList")
class HLPHPOICityListRequest(
    var businessType: Int = 9,
    var selectCityCode: String? = null,
    var type: String? = null,
    var roleType: String? = null,
) : HLPHPOIApiModel()
