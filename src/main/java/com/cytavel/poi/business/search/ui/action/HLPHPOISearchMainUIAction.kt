package com.cytavel.poi.business.search.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class HLPHPOISearchMainUIAction : UIAction {

    data class InitAction(val arg: HLPHPOISearchArg) : HLPHPOISearchMainUIAction()

    object ClickCityEditTextAction : HLPHPOISearchMainUIAction()

    object ClickPoiEditTextAction : HLPHPOISearchMainUIAction()

    object ClickMapSelectAction : HLPHPOISearchMainUIAction()

    data class SelectedCityAction(val city: HLPHPOIBaseCity) : HLPHPOISearchMainUIAction()

    /** [source]: 0 the list, 1 the map, 2 a saved address. */
    data class CompleteSelectPoiAction(val selectedAddress: HLPHPOIAddress, val source: Int) : HLPHPOISearchMainUIAction()
}
