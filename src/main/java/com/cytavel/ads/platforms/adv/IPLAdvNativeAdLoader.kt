package com.cytavel.ads.platforms.adv

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader

interface IPLAdvNativeAdLoader : IPLAdLoader {
    fun getCurrentAdvNativeAd(createBean: HBAdCreativeBean?): SuccessResult<List<HLAdvNativeAd>>?

    fun loadAdvNativeAd(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String)

    fun setPLAdvNativeAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLAdvNativeAdLoaderListener)
}
