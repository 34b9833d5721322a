/*
 * Loads a native feed ad for one placement ID, using the same single-request pattern as the banner
 * loader plus a render-success event. The adapter comes from SDKModuleConfig on first use and is
 * kept for later loads, onResume and release. The loader is busy from requestDSP until
 * onRequestEnd, and duplicate loads in that window only update the callback. The listener records
 * each success, notifies Tracker and the current callback, and relays show, click, close and
 * render events.
 */
package com.cytavel.ads.library_ads_thirdcore.feed

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.IFeedAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig

class HLFeedAdLoaderImpl(private val activity: Activity, private val plID: String) :
    IFeedAdLoader {
    /**
     * Overwritten before the busy check, so the newest caller receives the pending request's
     * result.
     */
    internal var callback: IFeedAdLoaderCallback? = null
    private var hasLoading = false
    private var requestAdapter: IFeedAdRequestAdapter? = null
    private var currentSuccessResult: SuccessResult<HLFeedNativeAd>? = null

    override fun getLoadedSuccessResult(): SuccessResult<HLFeedNativeAd>? {
        return currentSuccessResult
    }

    override fun load(adSlot: HBAdSlot, callback: IFeedAdLoaderCallback) {
        this.callback = callback

        if (hasLoading) {
            return
        }

        // Reuses an existing adapter; otherwise asks the module for plID, which may yield null.
        requestAdapter = (requestAdapter ?: SDKModuleConfig.getIModule(plID)
            ?.createFeedAdRequester(activity))
        // Built before the adapter check, so it is created even when load then fails.
        val reqInfo = ReqInfo.Builder().setPlId(plID).build(adSlot)

        if (requestAdapter == null) {
            // Reports -1000 to the callback argument, the same object just stored, and leaves
            // hasLoading false so a later load tries again.
            tryCatch {
                callback.onAdFailed(-1000, "$plID 不存在!")
            }
            return
        }

        // Must be set before requestDSP so a load arriving during the request is dropped rather
        // than starting a second one.
        hasLoading = true

        requestAdapter?.requestDSP(reqInfo, object : IFeedAdRequestListener<HLFeedNativeAd> {
            private var successResult: SuccessResult<HLFeedNativeAd>? = null

            override fun onRequestEnd() {
                hasLoading = false
            }

            override fun onRequestSuccess(successResult: SuccessResult<HLFeedNativeAd>) {

                Tracker.onAdLoaded()

                // Stored both loader-wide, for getLoadedSuccessResult, and per listener, for event
                // forwarding.
                currentSuccessResult = successResult
                this.successResult = successResult
                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdLoaded(successResult)
                }
            }

            override fun onRequestFailed(code: Int, msg: String) {

                Tracker.onAdLoadFailed()

                tryCatch {
                    this@HLFeedAdLoaderImpl.callback?.onAdFailed(code, msg)
                }
            }

            override fun onAdShown() {
                successResult?.ads?.adResultAdapter?.onAdShowed()

                tryCatch(onAdShownTask(this@HLFeedAdLoaderImpl))
            }

            override fun onAdClick() {
                successResult?.ads?.adResultAdapter?.onAdClick()

                tryCatch(onAdClickTask(this@HLFeedAdLoaderImpl))
            }

            override fun onAdClosed() {
                successResult?.ads?.adResultAdapter?.onAdClose()

                tryCatch(onAdClosedTask(this@HLFeedAdLoaderImpl))
            }

            // No per-ad adapter call exists for render success; only the loader-level task runs.
            override fun onAdRenderSuccess() {

                tryCatch(onAdRenderSuccessTask(this@HLFeedAdLoaderImpl))
            }
        })

    }

    override fun onResume() {
        requestAdapter?.onResume()
    }

    override fun release() {
        // The adapter reference is kept, so a load after release goes through the released
        // adapter.
        requestAdapter?.release()
    }
}
