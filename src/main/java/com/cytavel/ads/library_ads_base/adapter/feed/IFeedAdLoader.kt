/*
 * Contract for loading a feed native ad for a slot, reporting through a callback, exposing the
 * loaded result, and releasing it.
 */
package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IFeedAdLoader {
    fun load(adSlot: HBAdSlot, callback: IFeedAdLoaderCallback)

    fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>?

    /**
     * 释放缓存信息
     */
    fun release()

    fun onResume()
}
