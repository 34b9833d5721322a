/*
 * Defines the closed set of actions the city list screen can send through the UIAction contract,
 * each case carrying only its own payload, so a when over it can be checked for exhaustiveness.
 */
package com.cytavel.poi.business.search.city.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class HLPHPOICityListUIAction : UIAction {

    data class InitAction(val arg: HLPHPOISearchArg) : HLPHPOICityListUIAction()

    /**
     * Both fields are nullable, so a search may carry a city, a keyword, both or neither.
     */
    data class SearchCityAction(val city: HLPHPOIBaseCity?, val keyword: String?) : HLPHPOICityListUIAction()

    data class SelectCityAction(val city: HLPHPOIBaseCity) : HLPHPOICityListUIAction()

    data class ScrollToCityGroupPositionAction(val letterIndex: Int) : HLPHPOICityListUIAction()

    data class LocationAction(val locationEnable: Boolean) : HLPHPOICityListUIAction()

    object RefreshCityAction : HLPHPOICityListUIAction()
}
