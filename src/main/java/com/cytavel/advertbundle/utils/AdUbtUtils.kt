package com.cytavel.advertbundle.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

/**
 * The advert pages' tracking events (clicks, exposures, page views, points), sent through HiUBT.
 */
object AdUbtUtils {
    private const val CATEGORY_MARKET = "market"

    private fun send(event: BaseUbtEvent, businessInfo: Map<String, Any?>?) {
        businessInfo?.let { event.putAllBusinessInfo(it) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackClick(categoryId: String?, pageId: String?, buttonName: String?, businessInfo: Map<String, Any?>?) =
        send(ClickButtonEvent(categoryId, pageId, buttonName), businessInfo)

    @JvmStatic
    fun trackClickEvent(categoryId: String?, pageId: String?, buttonName: String?, businessInfo: Map<String, Any?>?) =
        trackClick(categoryId, pageId, buttonName, businessInfo)

    /** A click on a position (e.g. the bus route banner). */
    @JvmStatic
    fun track(categoryId: String?, pageId: String?, buttonName: String?, businessInfo: Map<String, Any?>?) =
        trackClick(categoryId, pageId, buttonName, businessInfo)

    @JvmStatic
    fun trackExposure(
        categoryId: String?, pageId: String?, exposeType: String?, exposeName: String?,
        businessInfo: Map<String, Any?>?
    ) = send(ExposeEvent(categoryId, pageId, exposeType, exposeName, 1), businessInfo)

    @JvmStatic
    fun trackExposure(categoryId: String?, pageId: String?, businessInfo: Map<String, Any?>?) =
        trackExposure(categoryId, pageId, pageId, pageId, businessInfo)

    /** The exposure of an advert flag (its type and value in the business info). */
    @JvmStatic
    fun trackAdFlag(categoryId: String?, pageId: String?, businessInfo: Map<String, Any?>?) =
        trackExposure(categoryId, pageId, businessInfo)

    @JvmStatic
    fun trackExposeEvent(categoryId: String?, pageId: String?, businessInfo: Map<String, Any?>?) =
        trackExposure(categoryId, pageId, businessInfo)

    @JvmStatic
    fun trackPageEvent(categoryId: String?, pageId: String?, businessInfo: Map<String, Any?>?) =
        send(PageViewEvent(categoryId, pageId), businessInfo)

    @JvmStatic
    fun trackEvent(pointId: String?, businessInfo: Map<String, Any?>?) =
        send(BasePointUbtEvent(pointId, CATEGORY_MARKET), businessInfo)

    @JvmStatic
    fun trackEvent(pointId: String?, categoryId: String?, businessInfo: Map<String, Any?>?) =
        send(BasePointUbtEvent(pointId, categoryId), businessInfo)

    // The ad views' own events (see HBAdUbtReportImpl).
    @JvmStatic
    fun addClickEvent(pageId: String?, buttonName: String?, businessInfo: Map<String, Any?>?) =
        trackClick(CATEGORY_MARKET, pageId, buttonName, businessInfo)

    @JvmStatic
    fun addExceptionEvent(businessInfo: Map<String, Any?>?) =
        trackEvent("apmError_ad_view", CATEGORY_MARKET, businessInfo)

    @JvmStatic
    fun addCustomEvent(pointId: String?, categoryId: String?, businessInfo: Map<String, Any?>?) =
        trackEvent(pointId, categoryId, businessInfo)

    @JvmStatic
    fun addExposeEvent(pageId: String?, modelId: String?, businessInfo: Map<String, Any?>?) =
        trackExposure(CATEGORY_MARKET, pageId, modelId, modelId, businessInfo)
}
