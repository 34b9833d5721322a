/*
 * Events a feed ad loader reports: load success with its result, render success, failure with a
 * code and message, and show, click and close.
 */
package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IFeedAdLoaderCallback {

    fun onAdLoaded(successResult: SuccessResult<HLFeedNativeAd>)

    fun onAdRenderSuccess()

    fun onAdFailed(code: Int, msg: String)

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
