package com.cytavel.ads.platforms.banner

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader

interface IPLBannerAdLoader : IPLAdLoader {
    fun getCurrentBannerAd(createBean: HBAdCreativeBean?): SuccessResult<HLNativeAd>?

    fun loadBanner(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLBannerAdLoaderListener
    )

    fun setPLBannerAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLBannerAdLoaderListener)
}
