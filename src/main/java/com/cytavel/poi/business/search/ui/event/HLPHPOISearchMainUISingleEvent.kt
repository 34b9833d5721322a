package com.cytavel.poi.business.search.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg

sealed class HLPHPOISearchMainUISingleEvent : UISingleEvent {

    object ShowMapSelectGuide : HLPHPOISearchMainUISingleEvent()

    class OpenMapSelectSingleEvent(private val arg: HLPHPOIMapSelectArg) : HLPHPOISearchMainUISingleEvent() {
        fun mapSelectArg() = arg
    }

    class ToastSingleEvent(private val message: String) : HLPHPOISearchMainUISingleEvent() {
        fun message() = message
    }

    object CompleteSelectCitySingleEvent : HLPHPOISearchMainUISingleEvent()
}
