/*
 * Records user-behaviour telemetry for the address-search page of the hitch flow. Each public
 * method builds one HiUBT event (exposure, button click, page view or page leave) under the same
 * page id. It fills a business map from the caller's params through
 * HLPHPOIUbtSupport.handleUbtParam, adds its own fields as strings, and hands the event to the
 * private trackEvent. The object keeps no state besides the page id constant, so the methods are
 * independent and need no call order. Null text inputs are sent as empty strings, so every key a
 * method writes is present in the event.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.servicepoi.model.HLPHPOIAddress

object HLPHPOIAddressListUbt {
    /**
     * Every event built in this object uses this page id, so this constant alone ties them all to
     * the address-search page.
     */
    private val PAGE_ID_ADDRESS_SEARCH = "hitch_address_search"

    /**
     * POI地址列表曝光
     */
    fun trackAddressListExposeEvent(params: Map<String, String>?, selectedCityName: String?, poiListSize: Int) {
        // Each exposure event in this object passes its element name twice and a count of 1.
        val hiUbtEvent = ExposeEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "address_list",
            "address_list",
            1
        )
        // The caller's params are turned into the business map first, and the event-specific keys
        // are written into it afterwards.
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        // A null city name becomes an empty string, so modify_city is never absent from the event.
        busMap["modify_city"] = selectedCityName ?: ""
        // The POI list size is sent as its decimal text, for example 12 becomes "12", and 0
        // becomes "0" for an empty list.
        busMap["quantity"] = poiListSize.toString()
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 输入框地址栏点击事件
     */
    fun trackAddressInputClickEvent(params: Map<String, String>?, selectedCityName: String?) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "click_address_input"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 输入框城市栏点击事件
     */
    fun trackCityInputClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "click_city_input"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 列表中地址选择
     */
    fun trackSelectAddressInListClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        searchWord: String,
        searchWordSource: Int,
        searchType: String,
        poiAddress: HLPHPOIAddress,
        parentPoiAddress: HLPHPOIAddress?,
        sequence: Int,
        searchTime: Long
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "select_address_in_list"
        )
        // This event carries the largest payload in the object: the search context, the chosen
        // POI's fields, its list position and the serialized parent POI.
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        // The numeric search-word source is sent as plain text, for example 2 becomes "2".
        busMap["poi_search_type"] = searchWordSource.toString()
        busMap["poi_position"] = poiAddress.longAddr ?: ""
        busMap["modify_city"] = selectedCityName ?: ""
        // The same city value is written under both modify_city and city_name.
        busMap["city_name"] = selectedCityName ?: ""
        busMap["searchType"] = searchType
        // addressType is read straight from the caller's search_type param and falls back to ""
        // here, while the page-view events fall back to "0".
        busMap["addressType"] = params?.get("search_type") ?: ""
        busMap["search_word"] = searchWord
        // The count is the length in UTF-16 chars, so "airport" gives "7" and an empty search word
        // gives "0".
        busMap["input_word_number"] = searchWord.length.toString()
        busMap["POI_id"] = poiAddress.poiId ?: ""
        // Longitude and latitude are copied as the strings the model holds, with "" standing in
        // for a missing value.
        busMap["POI_lon"] = poiAddress.longitude ?: ""
        busMap["POI_lat"] = poiAddress.latitude ?: ""
        // POI_name takes the short address, the same field fatherPoi uses for the parent's name.
        busMap["POI_name"] = poiAddress.shortAddr ?: ""
        busMap["POI_source"] = poiAddress.poiSource ?: ""
        // POI_father is "" when there is no parent POI, and otherwise a JSON object describing the
        // parent and its sub-POIs.
        busMap["POI_father"] = fatherPoi(parentPoiAddress)
        busMap["sequence"] = sequence.toString()
        // searchTime is sent as its decimal text, unchanged from the Long the caller passes.
        busMap["search_time"] = searchTime.toString()
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 取消点击事件
     */
    fun trackCancelClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        inputWord: String?
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "hitch_cancel"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // A null input word is sent as "", so a cancel with an empty box and one with no box text
        // look the same.
        busMap["input_word_content"] = inputWord ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * poi列表中，首页/公司/收藏地址曝光
     */
    fun trackCommonAddressInPoiListExposeEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        homeExposeText: String,
        companyExposeText: String,
        favoriteExposeText: String
    ) {
        // This exposure reuses the element name select_address_in_list of the list-selection
        // click, so the two differ only in event type.
        val hiUbtEvent = ExposeEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "select_address_in_list",
            "select_address_in_list",
            1
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // The three expose texts are sent exactly as the caller builds them, with no defaulting.
        busMap["home_expose"] = homeExposeText
        busMap["company_expose"] = companyExposeText
        busMap["collect_expose"] = favoriteExposeText
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 联想搜索搜索条件曝光
     */
    fun trackPoiInputConditionExposeEvent(
        params: Map<String, String>?, selectedCityName: String?, inputWord: String,
        searchResult: List<HLPHPOIAddress>?
    ) {
        val hiUbtEvent = ExposeEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "POI__input_search_condition",
            "POI__input_search_condition",
            1
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        busMap["city_name"] = selectedCityName ?: ""
        busMap["input_word_content"] = inputWord
        // The length of the typed word goes along with the word itself, for example "park" gives
        // "4".
        busMap["input_word_number"] = inputWord.length.toString()
        // A null result from JsonUtils.toJson is sent as an empty string, so the key is always present.
        busMap["search_result"] = JsonUtils.toJson(searchResult) ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 页面曝光
     */
    fun trackPageViewEvent(
        params: Map<String, String>?,
        selectedCityName: String?
    ) {
        val hiUbtEvent = PageViewEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // When the caller's params lack search_type, addressType defaults to "0" rather than being
        // left out.
        busMap["addressType"] = params?.get("search_type") ?: "0"
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 页面消失曝光
     */
    fun trackPageViewOutEvent(
        params: Map<String, String>?,
        selectedCityName: String?
    ) {
        val hiUbtEvent = PageViewOutEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // This uses the same addressType fallback as trackPageViewEvent, so a page's enter and
        // leave events carry matching values.
        busMap["addressType"] = params?.get("search_type") ?: "0"
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 公司选择事件
     */
    fun trackSelectCompanyClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        hasSetAddress: Boolean
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "select_company"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // The boolean is encoded as "1" when an address is already set and "0" otherwise, and the
        // two select methods below use the same encoding.
        busMap["status"] = if (hasSetAddress) "1" else "0"
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 首页选择事件
     */
    fun trackSelectHomeClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        hasSetAddress: Boolean
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "select_home"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        busMap["status"] = if (hasSetAddress) "1" else "0"
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 收藏地址选择事件
     */
    fun trackSelectCollectedClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        hasSetAddress: Boolean
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "select_collected"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        busMap["status"] = if (hasSetAddress) "1" else "0"
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 收藏地址点击事件
     */
    fun trackFavoriteAddressClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        favoriteAddressSize: Int
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "favorite_address"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // The favourite-address count is sent as text, for example 3 becomes "3".
        busMap["quantity"] = favoriteAddressSize.toString()
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 地图选点点击事件
     */
    fun trackSelectPointOnMapClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_ADDRESS_SEARCH,
            "select_point_on_map"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * Serializes a parent POI and its sub-POIs into a JSON string for the POI_father field, and
     * returns "" when there is no parent.
     */
    private fun fatherPoi(parentPoiAddress: HLPHPOIAddress?): String {
        if (parentPoiAddress == null) return ""
        val subPois: MutableList<UbtPoi> = ArrayList()
        // A null sub-POI list leaves the list empty, so the parent is still serialized with no
        // children.
        if (parentPoiAddress.subPois != null) {
            for (address in parentPoiAddress.subPois!!) {
                // Sub-POIs are named from their name field, unlike the parent, which uses
                // shortAddr, and each null field becomes "".
                val ubtPoi = UbtPoi(
                    address.name ?: "",
                    address.poiId ?: "",
                    address.latitude ?: "",
                    address.longitude ?: ""
                )
                subPois.add(ubtPoi)
            }
        }
        // Only the parent entry gets the collected sub-POI list; for example, a parent with two
        // sub-POIs yields one object holding a two-entry list.
        val ubtPoi = UbtPoi(
            parentPoiAddress.shortAddr ?: "",
            parentPoiAddress.poiId ?: "",
            parentPoiAddress.latitude ?: "",
            parentPoiAddress.longitude ?: "", subPois
        )
        // The JSON text is returned as-is, with no empty-string fallback here.
        return JsonUtils.toJson(ubtPoi)
    }

    /**
     * This is the single exit point for every event in this object, passed to the shared HiUBT
     * instance.
     */
    private fun trackEvent(hiUbtEvent: BaseUbtEvent) {
        HiUBT.getInstance().track(hiUbtEvent)
    }
}
