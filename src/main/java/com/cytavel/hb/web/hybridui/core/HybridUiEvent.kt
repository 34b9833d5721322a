package com.cytavel.hb.web.hybridui.core

/**
 * 原生视图状态的监听
 */
interface HybridUiEvent {
    fun onEvent(state: HybridUiState, model: EventModel)
}
