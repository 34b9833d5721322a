/*
 * Bundles list and exception states into one UIState, both null by default.
 */
package com.cytavel.poi.business.search.city.ui.state

import com.cytavel.mvi.core.UIState

data class HLPHPOICityListUIState(

    val cityListState: HLPHPOICityListState? = null,

    val exceptionState: HLPHPOICityListExceptionState? = null

) : UIState
