package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils

/**
 * Exposure and click reports of a creative at a position of an ad unit's answer: to the
 * advertiser's trackers (HBReporterManager) and to the app's event tracking.
 */
object HBReportHelper {

    fun onAdExposed(
        context: Context,
        adSourcesBean: HBAdSourcesBean?,
        position: Int,
        isRealTime: Boolean,
        extend: Map<String, String>? = null
    ) {
        val creativeBean = adSourcesBean?.creative?.getOrNull(position) ?: return
        // Without real-time reporting a creative is reported once.
        if (!isRealTime && creativeBean.isExposure) return
        HBReporterManager.reportImpression(context, isRealTime, creativeBean)
        creativeBean.isExposure = true
        buryExposeEvent(creativeBean, extend)
    }

    fun onAdClick(context: Context, adSourcesBean: HBAdSourcesBean?, position: Int, isRealTime: Boolean) {
        val creativeBean = adSourcesBean?.creative?.getOrNull(position) ?: return
        if (!isRealTime && creativeBean.isClick) return
        creativeBean._liveUUID = AppUtils.generateUUID()
        HBReporterManager.reportClicked(context, creativeBean)
        creativeBean.isClick = true
        val tracker = creativeBean.tracker ?: return
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(tracker.pageId, tracker.moduleId, tracker.transformMap())
    }

    fun buryExposeEvent(creativeBean: HBAdCreativeBean, extra: Map<String, String>?) {
        val tracker = creativeBean.tracker ?: return
        val info = tracker.transformMap()
        extra?.let { info.putAll(it) }
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelExposeEvent(tracker.pageId, tracker.moduleId, info)
    }
}
