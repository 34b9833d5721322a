/*
 * Loads native ads for one plID. load builds a ReqInfo from the slot and reuses a cached requester
 * or obtains one from the plID's module in SDKModuleConfig. It then starts a request whose
 * listener keeps the success result and forwards outcomes to the latest callback. The listener
 * clears the loading flag when the request ends. release frees the requester and recycles media
 * from the last loaded ads.
 */
package com.cytavel.ads.library_ads_thirdcore.adv

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLAdvNativeAdLoaderImpl internal constructor(
    private val activity: Activity,
    private val plID: String
) : IAdvAdLoader {


    // Set while a request is in flight; further load calls only swap the callback
    private var hasLoading = false
    private var requestAdapter: IAdvAdRequestAdapter? = null
    internal var callback: IAdvAdLoaderCallback? = null
    private var currentSuccessResult: SuccessResult<List<HLAdvNativeAd>>? = null

    override fun load(adSlot: HBAdSlot, callback: IAdvAdLoaderCallback) {
        // The callback is replaced before the in-flight check, so a request already running
        // reports to the newest caller.
        this.callback = callback
        if (hasLoading) return
        val reqInfo = ReqInfo.Builder()
            .apply { setPlId(plID) }
            .build(adSlot)

        // The requester is cached after the first successful lookup, and later loads reuse it.
        var requester = requestAdapter
        if (null == requester) {
            requester = SDKModuleConfig.getIModule(plID)?.createAdvAdRequester(activity)
        }

        // A missing module, or one returning no requester, fails with -1000. hasLoading stays
        // false, so the next load retries the lookup.
        if (null == requester) {
            tryCatch { this.callback?.onAdFailed(-1000, "$plID 不存在!") }
            return
        }
        requestAdapter = requester
        // Set only once a requester exists. Only onRequestEnd clears it, so until then later loads
        // just swap the callback.
        hasLoading = true
        requester.requestDSP(reqInfo, object : IAdRequestListener<List<HLAdvNativeAd>> {


            private var successResult: SuccessResult<List<HLAdvNativeAd>>? = null
            override fun onRequestSuccess(successResult: SuccessResult<List<HLAdvNativeAd>>) {
                // The result is kept on the loader so getLoadedSuccessResult and release see the
                // latest success, which replaces any earlier one.
                currentSuccessResult = successResult
                this.successResult = successResult
                Tracker.onAdLoaded()
                // tryCatch wraps the callback call so its exceptions do not reach the requester.
                tryCatch { this@HLAdvNativeAdLoaderImpl.callback?.onAdLoaded(successResult) }
            }

            override fun onRequestFailed(code: Int, msg: String) {
                Tracker.onAdLoadFailed()
                tryCatch { this@HLAdvNativeAdLoaderImpl.callback?.onAdFailed(code, msg) }
            }

            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onAdShown() {

            }

            override fun onAdClick() {

            }

            override fun onAdClosed() {

            }
        })
    }

    /**
     * Returns null until a request has succeeded.
     */
    override fun getLoadedSuccessResult() = currentSuccessResult

    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun release() {
        tryCatch {
            requestAdapter?.release()
            // Recycles media of each ad in the last success. currentSuccessResult itself is not
            // cleared.
            currentSuccessResult?.let { result ->
                result.ads?.forEach {
                    it.getMedia()?.recycle()
                }
            }
        }
    }
}
