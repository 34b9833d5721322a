/*
 * Sealed set of one-off UI events: open POI search with an argument, or move the map to a POI
 * entity.
 */
package com.cytavel.poi.business.map.ui.event

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class HLPHPOIMapSelectUISingleEvent : UISingleEvent {
    
    data class OpenPoiSearchSingleEvent(val arg: HLPHPOISearchArg) : HLPHPOIMapSelectUISingleEvent()
    
    data class MapMoveToLocationSingleEvent(val poiEntity: POIEntity) : HLPHPOIMapSelectUISingleEvent()
    
    /**
     * Subtext is nullable, so a bubble update can carry main text alone.
     */
    data class UpdateMapBubbleTextSingleEvent(
        val bubbleText: String,
        val bubbleSubtext: String?
    ) : HLPHPOIMapSelectUISingleEvent()
}
