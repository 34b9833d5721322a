/*
 * Reports user actions on the map-based address search page as tracking events, all under one page
 * id. Each public method starts the business info from handleUbtParam and adds any fields that
 * event needs. It then hands the event to trackEvent, which passes it to the HiUBT singleton. The
 * confirm click also reads the last address held by the LocationManager singleton at the moment it
 * is sent.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.poi.business.ubt.HLPHPOIUbtSupport.CATEGORY_ID
import com.cytavel.poi.business.ubt.HLPHPOIUbtSupport.handleUbtParam
import com.cytavel.servicepoi.model.HLPHPOIAddress

object HLPHPOIMapSelectUbt {

    private const val PAGE_ID_ADDRESS_MAP_SEARCH = "hitch_address_map_search"

    /**
     * Every event built in this object is sent through here.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    fun trackPageViewEvent(params: Map<String, String>?) {
        trackEvent(PageViewEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH)
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    fun trackPageViewOutEvent(params: Map<String, String>?) {
        trackEvent(PageViewOutEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH)
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    /**
     * A null poiAddress, or a recommend flag that is false or null, gives now_recommend_point "0";
     * only true gives "1". user_search_type is always "3" for this event.
     */
    fun trackAddressConfirmClickEvent(params: Map<String, String>?, poiAddress: HLPHPOIAddress?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "address_confirm_click")
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["POI_name"] = poiAddress?.shortAddr ?: ""
                businessInfo["POI_id"] = poiAddress?.poiId ?: ""
                businessInfo["POI_lon"] = poiAddress?.longitude ?: ""
                businessInfo["POI_lat"] = poiAddress?.latitude ?: ""
                businessInfo["now_recommend_point"] = if (poiAddress?.recommend == true) "1" else "0"
                businessInfo["user_search_type"] = "3"
                // Read when the click is tracked, so it reflects whatever LocationManager holds at
                // that moment; null becomes an empty string.
                businessInfo["GPS_address"] = LocationManager.getInstance().lastAddress ?: ""
                putAllBusinessInfo(businessInfo)
            })
    }

    fun trackAddressInputClickEvent(params: Map<String, String>?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "click_address_input")
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    /**
     * A null cityName is sent as an empty string.
     */
    fun trackCancelClickEvent(params: Map<String, String>?, cityName: String?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "hitch_cancel")
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["city_name"] = cityName ?: ""
                putAllBusinessInfo(businessInfo)
            })
    }

    fun trackCityInputClickEvent(params: Map<String, String>?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "click_city_input")
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    fun trackDragMapClickEvent(params: Map<String, String>?, poi: POIEntity?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "drag_map")
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["POI_name"] = poi?.shortAddr ?: ""
                businessInfo["POI_id"] = poi?.poiId ?: ""
                // The coordinates are built with string templates, so a null poi or coordinate
                // becomes the text "null". Name and id fall back to an empty string instead.
                businessInfo["POI_lon"] = "${poi?.lon}"
                businessInfo["POI_lat"] = "${poi?.lat}"
                putAllBusinessInfo(businessInfo)
            })
    }

    fun trackMoveFromRecommendedPointClickEvent(params: Map<String, String>?, poiAddress: HLPHPOIAddress?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "move_from_recommended_starting_point")
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["POI_name"] = poiAddress?.shortAddr ?: ""
                businessInfo["POI_id"] = poiAddress?.poiId ?: ""
                // Coordinates here go under the keys lon and lat, not the POI_lon and POI_lat used
                // by the other events.
                businessInfo["lon"] = poiAddress?.longitude ?: ""
                businessInfo["lat"] = poiAddress?.latitude ?: ""
                putAllBusinessInfo(businessInfo)
            })
    }
}
