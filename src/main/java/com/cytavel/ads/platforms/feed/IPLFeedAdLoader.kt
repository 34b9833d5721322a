package com.cytavel.ads.platforms.feed

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader

interface IPLFeedAdLoader : IPLAdLoader {
    fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>?

    fun loadFeedAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLFeedAdLoaderListener
    )

    fun setPLFeedAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLFeedAdLoaderListener)
}
