package com.cytavel.ads.template.adv

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd

/**
 * Draws a third-party native ad in one usage scenario's own layout.
 */
interface IHBAdvAdsRender {
    fun getView(): View

    fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol)
}
