/*
 * Contract for loading a banner ad into an HBAdSlot and reporting through a callback; the loaded
 * result can be read afterwards.
 */
package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IBannerAdLoader {
    fun load(adSlot: HBAdSlot, callback: IBannerAdLoaderCallback)

    fun getLoadedSuccessResult(): SuccessResult<HLNativeAd>?

    fun onResume()

    fun release()

}
