/*
 * Contract for a native ad loader: load a slot with a callback, return the loaded success result
 * or null, and release and resume hooks.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IAdvAdLoader {
    fun load(adSlot: HBAdSlot, callback: IAdvAdLoaderCallback)
    fun getLoadedSuccessResult(): SuccessResult<List<HLAdvNativeAd>>?
    fun release()
    fun onResume()
}
