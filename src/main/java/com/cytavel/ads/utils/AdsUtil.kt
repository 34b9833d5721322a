package com.cytavel.ads.utils

import android.app.Application
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.utils.delegate.Preference

/**
 * The application and the configuration that HBMobileAds was initialised with.
 */
object AdsUtil {
    lateinit var app: Application
        private set

    private var config: BaseAdsConfig? = null

    val adsConfig: BaseAdsConfig
        @JvmName("adsConfigValue") get() = getAdsConfig()

    fun init(context: Application, config: BaseAdsConfig) {
        app = context
        this.config = config
        Preference.init(context)
    }

    fun getAdsConfig(): BaseAdsConfig =
        config ?: throw IllegalStateException("HBMobileAds.initialize has not been called")
}
