/*
 * Reports a native ad load either as a failure with a code and message or as the loaded ads.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IAdvAdLoaderCallback {
    fun onAdFailed(code: Int, msg: String)
    fun onAdLoaded(result: SuccessResult<List<HLAdvNativeAd>>)
}
