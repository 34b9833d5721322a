package com.cytavel.poi.business.search.poi.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState

/** The address list: its rows, the searching text, or the exception shown instead. */
data class HLPHPOIAddressListUIState(
    val list: List<IHLPHPOIAddressListItemBaseState>? = null,
    val searchingState: String? = null,
    val exceptionState: HLPHPOIAddressListExceptionState? = null
) : UIState {
    val addressListState get() = list
}
