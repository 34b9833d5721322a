package com.cytavel.ads.config

/**
 * Sends the ad views' own tracking events to the host app's event tracking.
 */
abstract class HBAdUbtReportImpl {
    abstract fun addAdViewClickEvent(pageId: String?, buttonName: String?, businessInfo: HashMap<String, String>?)
    abstract fun addAdViewExceptionEvent(businessInfo: HashMap<String, String>?)
    abstract fun addAdViewModelCustomEvent(pointId: String, categoryId: String, businessInfo: HashMap<String, String>?)
    abstract fun addAdViewModelExposeEvent(pageId: String?, modelId: String?, businessInfo: HashMap<String, String>?)
}
