package com.cytavel.ads.platforms.feed

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IPLFeedAdLoaderListener {
    fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>)
    fun onAdRenderSuccess(creativeBean: HBAdCreativeBean)
    fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)
    fun onAdShown(creativeBean: HBAdCreativeBean)
    fun onAdClick(creativeBean: HBAdCreativeBean)
    fun onAdClosed(creativeBean: HBAdCreativeBean)
}
