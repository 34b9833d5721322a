/*
 * Loads a banner ad for one placement ID through a request adapter supplied by SDKModuleConfig,
 * with at most one request in flight. load creates or reuses the adapter, marks the loader busy,
 * and passes requestDSP a listener. That listener stores the result, reports load outcomes through
 * Tracker and the latest callback, and forwards show, click and close events to the loaded ad's
 * adResultAdapter. onResume and release pass through only once an adapter exists.
 */
package com.cytavel.ads.library_ads_thirdcore.banner

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLBannerAdLoaderImpl(
    private val activity: Activity, private val plID: String
) : IBannerAdLoader {

    /**
     * Replaced on every load call, even one that is ignored, so an in-flight request reports to
     * the callback passed most recently.
     */
    internal var callback: IBannerAdLoaderCallback? = null
    /**
     * Set just before requestDSP and cleared only by the listener's onRequestEnd; until then load
     * only swaps the callback.
     */
    private var hasLoading = false
    private var requestAdapter: IBannerAdRequestAdapter? = null
    /**
     * Latest success across all requests; a later failure does not clear it.
     */
    private var currentSuccessResult: SuccessResult<HLNativeAd>? = null

    override fun getLoadedSuccessResult(): SuccessResult<HLNativeAd>? {
        return currentSuccessResult
    }

    override fun load(adSlot: HBAdSlot, callback: IBannerAdLoaderCallback) {
        this.callback = callback

        if (hasLoading) {
            return
        }

        val reqInfo = ReqInfo.Builder().setPlId(plID).build(adSlot)
        // Adapter is created once and reused; if no module or requester exists for plID, -1000 is
        // reported and load returns with hasLoading still false, so the next call retries.
        requestAdapter =
            (requestAdapter ?: SDKModuleConfig.getIModule(plID)?.createBannerAdRequester(activity))
                ?: kotlin.run {
                    tryCatch {
                        this.callback?.onAdFailed(-1000, "$plID 不存在!")
                    }
                    return
                }

        hasLoading = true
        requestAdapter?.requestDSP(reqInfo, object : IAdRequestListener<HLNativeAd> {
            // Per-request result, so event forwarding targets the ad this listener loaded.
            private var successResult: SuccessResult<HLNativeAd>? = null

            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onRequestSuccess(successResult: SuccessResult<HLNativeAd>) {
                currentSuccessResult = successResult
                this.successResult = successResult

                Tracker.onAdLoaded()

                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdLoaded(successResult)
                }
            }

            override fun onRequestFailed(code: Int, msg: String) {

                Tracker.onAdLoadFailed()

                tryCatch {
                    this@HLBannerAdLoaderImpl.callback?.onAdFailed(code, msg)
                }
            }

            override fun onAdShown() {
                // Skipped when no success arrived, but the loader-level task below still runs.
                successResult?.ads?.adResultAdapter?.onAdShowed()

                tryCatch(onAdShownTask(this@HLBannerAdLoaderImpl))
            }

            override fun onAdClick() {
                successResult?.ads?.adResultAdapter?.onAdClick()

                tryCatch(onAdClickTask(this@HLBannerAdLoaderImpl))
            }

            override fun onAdClosed() {
                successResult?.ads?.adResultAdapter?.onAdClose()

                tryCatch(onAdClosedTask(this@HLBannerAdLoaderImpl))
            }
        })
    }

    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun release() {
        // requestAdapter stays set, so a later load reuses the released adapter.
        requestAdapter?.release()
    }
}
