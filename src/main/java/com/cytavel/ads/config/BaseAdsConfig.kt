package com.cytavel.ads.config

import retrofit2.Retrofit

/**
 * What the ads code is set up with: the host app's network client and the host's handlers.
 */
abstract class BaseAdsConfig(val retrofit: Retrofit) {
    var isRelease: Boolean = true
        private set
    var adsInfo: AdsInfo? = null
        private set
    var locationImpl: HBAdLocationImpl? = null
        private set
    var clickListener: HBAdClickListener? = null
        private set
    var adRouterHandler: IAdRouterHandler? = null
        private set
    var adUbtReportImpl: HBAdUbtReportImpl? = null
        private set
    var loginHandler: IOnAdsHandler? = null
        private set

    /**
     * The location at the time it is read, or null without a location source.
     */
    val gpsInfo: GpsInfo?
        get() = locationImpl?.let { GpsInfo(it.getLat(), it.getLng(), it.getCityCode(), it.getAdCode()) }

    fun setRelease(release: Boolean) {
        isRelease = release
    }

    fun setAdsInfo(info: AdsInfo?) {
        adsInfo = info
    }

    fun setLocationImpl(impl: HBAdLocationImpl?) {
        locationImpl = impl
    }

    fun setOnClickListener(listener: HBAdClickListener?) {
        clickListener = listener
    }

    fun setAdRouterHandler(handler: IAdRouterHandler?) {
        adRouterHandler = handler
    }

    fun setAdUbtReportImpl(impl: HBAdUbtReportImpl?) {
        adUbtReportImpl = impl
    }

    fun bindLoginHandler(handler: IOnAdsHandler?) {
        loginHandler = handler
    }
}
