package com.cytavel.poi.business.search.ui.pageEvent

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * What the search page and its two list pages (cities, addresses) tell one another.
 */
abstract class HLPHPOISearchMainPageEvent {

    /** Search the city list around [baseCity]; a null [editorRowText] is not typed by the user. */
    class SearchCityPageEvent(val baseCity: HLPHPOIBaseCity?, val editorRowText: String?) : HLPHPOISearchMainPageEvent() {
        val city get() = baseCity
        val keyword get() = editorRowText
    }

    /** Search places around [baseAddress] for the typed [editorRowText]. */
    class SearchPoiPageEvent(
        val baseAddress: HLPHPOIAddress,
        val editorRowText: String?,
        val textSource: Int,
        val pageIndex: Int = 1
    ) : HLPHPOISearchMainPageEvent() {
        val poiAddress get() = baseAddress
        val keyword get() = editorRowText
    }

    /** The address field is being edited. */
    object SearchingPoiPageEvent : HLPHPOISearchMainPageEvent()

    class SelectedCityPageEvent(private val city: HLPHPOIBaseCity) : HLPHPOISearchMainPageEvent() {
        fun content() = city
    }

    /** A place was picked; [poiSource]: 0 the list, 1 the map, 2 a saved address. */
    class SelectedPoiPageEvent(val poiAddress: HLPHPOIAddress, val poiSource: Int) : HLPHPOISearchMainPageEvent() {
        fun content() = poiAddress
        fun source() = poiSource
    }

    object OnScrolledPageEvent : HLPHPOISearchMainPageEvent()

    object OpenMapSelectPageEvent : HLPHPOISearchMainPageEvent()

    object OnLoginPageEvent : HLPHPOISearchMainPageEvent()

    object OnLogoutPageEvent : HLPHPOISearchMainPageEvent()

    object BackFromCommonAddressPageEvent : HLPHPOISearchMainPageEvent()
}
