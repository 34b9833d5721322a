/*
 * Combines navigation and bottom address panel state into one UIState; each part defaults to its
 * own empty state.
 */
package com.cytavel.poi.business.map.ui.state

import com.cytavel.mvi.core.UIState

data class HLPHPOIMapSelectUIState(
    val navigationState: HLPHPOIMapSelectNavigationState = HLPHPOIMapSelectNavigationState(),
    val bottomAddressInfoState: HLPHPOIMapSelectBottomAddressInfoState = HLPHPOIMapSelectBottomAddressInfoState()
) : UIState
