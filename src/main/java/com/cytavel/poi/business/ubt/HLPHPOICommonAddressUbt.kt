/*
 * Reports user actions on the address book page and the favorite-address edit page as tracking
 * events. Each public method builds a page-view, page-leave or button-click event under the shared
 * CATEGORY_ID. It starts the event's business info from handleUbtParam, which copies the caller's
 * params and adds the from_type marker, then adds address fields where the event has them. The
 * finished event goes through trackEvent to the HiUBT singleton. The object holds no mutable
 * state, so calls need no particular order, and each call sends exactly one event.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.poi.business.ubt.HLPHPOIUbtSupport.CATEGORY_ID
import com.cytavel.poi.business.ubt.HLPHPOIUbtSupport.handleUbtParam
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

object HLPHPOICommonAddressUbt {

    /**
     * Page id for the address book list, used by its page view, page leave, back, edit and add
     * events.
     */
    private const val PAGE_ID_COMMON_ADDRESS = "hitch_address_book"
    /**
     * Page id for the edit screen of one favorite address, shared by its page view, page leave,
     * modify, delete and cancel events.
     */
    private const val PAGE_ID_ADDRESS_EDIT = "hitch_favorite_address_edit"

    /**
     * Single exit point for this object's events: each public method ends by passing its built
     * event here.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    // Address type 1 and 2 map to their own edit type, every other type to "3"
    private fun ubtEditTypeForAddressType(addressType: Int): String {
        // For example addressType 2 gives "2", while 0, 3 or -1 all fall through to "3".
        return when (addressType) {
            1 -> "1"
            2 -> "2"
            else -> "3"
        }
    }

    fun trackPageViewEvent(params: Map<String, String>?) {
        trackEvent(PageViewEvent(CATEGORY_ID, PAGE_ID_COMMON_ADDRESS)
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    fun trackPageViewOutEvent(params: Map<String, String>?) {
        trackEvent(PageViewOutEvent(CATEGORY_ID, PAGE_ID_COMMON_ADDRESS)
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    fun trackBackClickEvent(params: Map<String, String>?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_COMMON_ADDRESS, "address_book_back")
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    /**
     * Sends the edit click from the address book. A null commonAddress still sends the event, with
     * the four POI fields as empty strings. addressSequence is written as its decimal text, so 0
     * becomes "0".
     */
    fun trackEditFavoriteAddressClickEvent(
        params: Map<String, String>?,
        addressType: Int,
        addressSequence: Int,
        commonAddress: HLPHPOICommonAddress?
    ) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_COMMON_ADDRESS, "edit_favorite_address")
            .apply {
                // A fresh map from handleUbtParam, so the keys set below never touch the caller's
                // params, and they replace any caller value stored under the same key.
                val businessInfo = handleUbtParam(params)
                businessInfo["POI_name"] = commonAddress?.shortAddr ?: ""
                businessInfo["POI_id"] = commonAddress?.poiId ?: ""
                businessInfo["POI_lon"] = commonAddress?.lon ?: ""
                businessInfo["POI_lat"] = commonAddress?.lat ?: ""
                businessInfo["address_sequence"] = addressSequence.toString()
                businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
                putAllBusinessInfo(businessInfo)
            })
    }

    fun trackAddFavoriteAddressClickEvent(params: Map<String, String>?) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_COMMON_ADDRESS, "add_favorite_address")
            .apply {
                putAllBusinessInfo(handleUbtParam(params))
            })
    }

    /**
     * Carries the same POI fields and sequence as the edit click, but no edit_type.
     */
    fun trackAddressEditPageViewEvent(
        params: Map<String, String>?,
        addressSequence: Int,
        commonAddress: HLPHPOICommonAddress?
    ) {
        trackEvent(PageViewEvent(CATEGORY_ID, PAGE_ID_ADDRESS_EDIT)
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["POI_name"] = commonAddress?.shortAddr ?: ""
                businessInfo["POI_id"] = commonAddress?.poiId ?: ""
                businessInfo["POI_lon"] = commonAddress?.lon ?: ""
                businessInfo["POI_lat"] = commonAddress?.lat ?: ""
                businessInfo["address_sequence"] = addressSequence.toString()
                putAllBusinessInfo(businessInfo)
            })
    }

    /**
     * Uses the same fields as the page view, so the enter and leave events for one visit report
     * the same address when given the same arguments.
     */
    fun trackAddressEditPageViewOutEvent(
        params: Map<String, String>?,
        addressSequence: Int,
        commonAddress: HLPHPOICommonAddress?
    ) {
        trackEvent(PageViewOutEvent(CATEGORY_ID, PAGE_ID_ADDRESS_EDIT)
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["POI_name"] = commonAddress?.shortAddr ?: ""
                businessInfo["POI_id"] = commonAddress?.poiId ?: ""
                businessInfo["POI_lon"] = commonAddress?.lon ?: ""
                businessInfo["POI_lat"] = commonAddress?.lat ?: ""
                businessInfo["address_sequence"] = addressSequence.toString()
                putAllBusinessInfo(businessInfo)
            })
    }

    /**
     * The modify, delete and cancel clicks on the edit page add only edit_type to the caller's
     * params, derived through ubtEditTypeForAddressType.
     */
    fun trackModifyAddressClickEvent(params: Map<String, String>?, addressType: Int) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_EDIT, "modify_address")
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
                putAllBusinessInfo(businessInfo)
            })
    }

    fun trackDeleteAddressClickEvent(params: Map<String, String>?, addressType: Int) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_EDIT, "delete_address")
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
                putAllBusinessInfo(businessInfo)
            })
    }

    fun trackCancelEditAddressClickEvent(params: Map<String, String>?, addressType: Int) {
        trackEvent(ClickButtonEvent(CATEGORY_ID, PAGE_ID_ADDRESS_EDIT, "cancel_operation")
            .apply {
                val businessInfo = handleUbtParam(params)
                businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
                putAllBusinessInfo(businessInfo)
            })
    }
}
