/*
 * Receives a banner load's outcome, either a native-ad result or a failure code and message, then
 * click, show and close events.
 */
package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IBannerAdLoaderCallback {
    fun onAdLoaded(result: SuccessResult<HLNativeAd>)

    fun onAdFailed(code: Int, msg: String)

    fun onAdClick()

    fun onAdShown()

    fun onAdClosed()

}
