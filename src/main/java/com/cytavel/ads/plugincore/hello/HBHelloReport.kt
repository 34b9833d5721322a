package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.utils.AdsUtil

/**
 * Reports of the app's own ad source ("hello"): third-party exposures and feedback clicks, with
 * the creative's tracker and the business info.
 */
object HBHelloReport {

    private fun info(creativeBean: HBAdCreativeBean, extend: ExtendParams): HashMap<String, String> {
        val map = creativeBean.tracker?.transformMap() ?: HashMap()
        extend.busInfo?.let { map.putAll(it) }
        creativeBean.id?.let { map["creativeId"] = it }
        creativeBean.adUnitId?.let { map["adUnitId"] = it }
        return map
    }

    fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // A creative is reported once unless the caller asks for every exposure.
        if (extend.reportOnce && creativeBean.isExposure) return
        creativeBean.isExposure = true
        val tracker = creativeBean.tracker
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelExposeEvent(
            tracker?.pageId, tracker?.moduleId, info(creativeBean, extend)
        )
    }

    fun reportFeedbackClick(value: Int, creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        if (!extend.reportFeedback) return
        val map = info(creativeBean, extend)
        map["feedback"] = value.toString()
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent("ad_feedback_click", "market", map)
    }
}
