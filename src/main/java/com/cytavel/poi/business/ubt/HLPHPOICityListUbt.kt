/*
 * Records user-behaviour telemetry for the city-selection page of the hitch flow. Each public
 * method builds one HiUBT event: an exposure, a button click, a page view or a page leave. It
 * turns the caller's params into a business map through HLPHPOIUbtSupport.handleUbtParam, always
 * adds modify_city, and adds sequence, quantity or the typed word where the event needs them. The
 * private trackEvent then sends the event. The only shared state is the page id constant, so the
 * methods can be called in any order and do not depend on one another.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object HLPHPOICityListUbt {

    /**
     * Every event here is tagged with this page id. It is the only thing that separates this
     * page's click_address_input, click_city_input and hitch_cancel events from the same-named
     * events on the address-search page.
     */
    private val PAGE_ID_CITY_SELECT = "hitch_city_select"

    /**
     * 选择定位城市弹窗曝光
     */
    fun trackCurrentLocationCityExposeEvent(params: Map<String, String>?, selectedCityName: String?) {
        // Each exposure on this page passes its element name twice with a count of 1, the same
        // form the address-list exposures use.
        val hiUbtEvent = ExposeEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "current_location_city",
            "current_location_city",
            1
        )
        // A null selected city is sent as "", so modify_city is present in every event of this
        // object.
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 当前开放城市曝光
     */
    fun trackCurrentOpenCityExposeEvent(params: Map<String, String>?, selectedCityName: String?) {
        val hiUbtEvent = ExposeEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "current_open_city",
            "current_open_city",
            1
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 热门城市曝光
     */
    fun trackHotCityExposeEvent(params: Map<String, String>?, selectedCityName: String?) {
        val hiUbtEvent = ExposeEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "hot_city",
            "hot_city",
            1
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 历史城市曝光
     */
    fun trackHistoryCityExposeEvent(params: Map<String, String>?, selectedCityName: String?, count: Int) {
        val hiUbtEvent = ExposeEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "history_city",
            "history_city",
            1
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // The number of history cities is sent as text, for example 5 becomes "5", and 0 when
        // there is no history.
        busMap["quantity"] = count.toString()
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 输入框输入地址点击事件
     */
    fun trackAddressInputClickEvent(params: Map<String, String>?, selectedCityName: String?) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "click_address_input"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 输入框输入城市点击事件
     */
    fun trackCityInputClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "click_city_input"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 联想搜索结果->选择城市
     */
    fun trackSelectSearchResultCityClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        inputWord: String?,
        sequence: Int
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "select_search_result_city"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        busMap["input_word_content"] = inputWord ?: ""
        // sequence is the caller's position value turned to text; this method does not check it or
        // shift it to another base.
        busMap["sequence"] = sequence.toString()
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
        // A null input word is sent as "", so the field is always present even when nothing was
        // typed.
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "hitch_cancel"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        busMap["input_word_content"] = inputWord ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 选择定位城市弹窗中，选择定位城市
     */
    fun trackCurrentLocationCityClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "select_current_location_city"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        // Selecting the located city sends only the shared business map and modify_city, with no
        // sequence or word.
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 选择历史城市点击事件
     */
    fun trackHistoryCityClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        sequence: Int
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "select_history_city"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // The history, open-city and hot-city click methods differ only in the element name they
        // send, and all of them send sequence the same way.
        busMap["sequence"] = sequence.toString()
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 当前开放城市点击事件
     */
    fun trackCurrentOpenCityClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        sequence: Int
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "select_current_open_city"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        busMap["sequence"] = sequence.toString()
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * 热门城市点击事件
     */
    fun trackHotCityClickEvent(
        params: Map<String, String>?,
        selectedCityName: String?,
        sequence: Int
    ) {
        val hiUbtEvent = ClickButtonEvent(
            "hitch",
            PAGE_ID_CITY_SELECT,
            "select_hot_city"
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        busMap["sequence"] = sequence.toString()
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
            PAGE_ID_CITY_SELECT
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        // Unlike the address page, page-view events here add no addressType field.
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
            PAGE_ID_CITY_SELECT
        )
        val busMap = HLPHPOIUbtSupport.handleUbtParam(params)
        busMap["modify_city"] = selectedCityName ?: ""
        hiUbtEvent.putAllBusinessInfo(busMap)
        trackEvent(hiUbtEvent)
    }

    /**
     * All events in this object pass through here to the shared HiUBT instance.
     */
    private fun trackEvent(hiUbtEvent: BaseUbtEvent) {
        HiUBT.getInstance()
            .track(hiUbtEvent)
    }
}
