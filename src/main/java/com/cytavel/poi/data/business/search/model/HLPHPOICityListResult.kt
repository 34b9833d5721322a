package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.business.search.model.HLPHPOICity

/** The city list: the user's history cities, hot cities and all open cities by spelling. */
class HLPHPOICityListResult {
    var historyCityList: List<HLPHPOICity>? = null
    var hotCityList: List<HLPHPOICity>? = null
    var openCityList: List<HLPHPOICity>? = null
}
