/*
 * Lists the one-off events the city list screen can receive, kept apart from persistent state.
 */
package com.cytavel.poi.business.search.city.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity

sealed class HLPHPOICityListUISingleEvent : UISingleEvent {

    data class SelectedCitySingleEvent(val city: HLPHPOIBaseCity) : HLPHPOICityListUISingleEvent()

    /**
     * Carries a list position, while the matching action carries a letter index.
     */
    data class ScrollToCityGroupPositionSingleEvent(val position: Int) : HLPHPOICityListUISingleEvent()

    object LocationPermissionDialogSingleEvent : HLPHPOICityListUISingleEvent()
}
