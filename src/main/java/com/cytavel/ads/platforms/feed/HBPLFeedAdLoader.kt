/*
 * Loads third-party feed ads through a bridge-created loader and keeps one loader per creative.
 * Each loader's events are reported to the bound tracker and then forwarded to the listener stored
 * for that creative. The listener is looked up again each time an event fires, so the most
 * recently stored listener gets the events. release tears down every loader and clears both maps.
 * preload wraps loadFeedAd in a coroutine that resumes on the first loaded or failed event.
 */
package com.cytavel.ads.platforms.feed

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.widget.container.PreloadResult

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HBPLFeedAdLoader(private val context: Context) : IPLFeedAdLoader {
    /**
     * Maps a creative to its loader, keyed by HBAdCreativeBean equality. A later loadFeedAd for an
     * equal creative reuses the same loader instead of creating a new one.
     */
    private val loaderMap by lazy {
        ConcurrentHashMap<HBAdCreativeBean, IFeedAdLoader>()
    }

    /**
     * Read when each callback fires, not when load starts, so replacing the entry redirects events
     * from loads that are already running.
     */
    private val listenerMap by lazy {
        ConcurrentHashMap<HBAdCreativeBean, IPLFeedAdLoaderListener>()
    }

    /**
     * Set to null by release; callbacks then skip reporting because of the safe calls.
     */
    private var tracker: ITracker? = null

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Returns null when the creative is null or no loadFeedAd has stored a loader for it yet.
     */
    override fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>? {
        if (createBean == null) return null
        return loaderMap[createBean]?.getLoadedSuccessResult()
    }

    override fun onResume() {
        loaderMap.forEach {
            it.value.onResume()
        }
    }

    /**
     * Each loader is released before the maps are cleared, so getCurrentFeedAd returns null
     * afterwards and a later load builds a fresh loader.
     */
    override fun release() {
        tracker = null
        loaderMap.forEach {
            logd("feed ${it.key.thirdPartner} release...")
            it.value.release()
        }
        loaderMap.clear()

        listenerMap.clear()
    }

    /**
     * Null creatives are ignored; otherwise this replaces any listener set by loadFeedAd or
     * preload for the same creative.
     */
    override fun setPLFeedAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLFeedAdLoaderListener) {
        if (createBean == null) return
        listenerMap[createBean] = listener
    }

    /**
     * Returns silently, without calling the listener, when the creative is null or the context
     * does not lead to an activity.
     */
    override fun loadFeedAd(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String, listener: IPLFeedAdLoaderListener) {
        if (createBean == null) return
        logd("加载广告：width=$widthDP height=$heightDP adID: $slotId")
        val activity = UIUtils.findActivity(context) ?: return
        val loaderCache = loaderMap[createBean]
        // On a cache miss the partner name selects the loader type; a null thirdPartner is passed
        // as an empty string.
        val loader = loaderCache ?: HBThirdAdsCoreBridge.createFeedLoader(
            activity,
            createBean.thirdPartner.orEmpty()
        )
        // Stored before load so that callbacks fired during load already find the listener.
        listenerMap[createBean] = listener
        loader.load(
            HBAdSlot.Builder().setWidth(widthDP).setHeight(heightDP).build(slotId),
            object : IFeedAdLoaderCallback {
                override fun onAdShown() {
                    logd("feed onAdShown")
                    // reportOnce is false, so every show event is reported, not just the first.
                    tracker?.reportThirdShow(createBean, ExtendParams().also { extendParams ->
                        extendParams.reportOnce = false
                        extendParams.isRealTime = false
                        extendParams.busInfo = thirdTrackParam(createBean)
                    })
                    listenerMap[createBean]?.onAdShown(createBean)
                }

                override fun onAdClick() {
                    logd("feed onAdClick")
                    tracker?.reportClick(createBean, ExtendParams().also { extendParams ->
                        extendParams.reportOnce = false
                        extendParams.isRealTime = false
                        extendParams.busInfo = thirdTrackParam(createBean)
                    })
                    listenerMap[createBean]?.onAdClick(createBean)
                }

                override fun onAdClosed() {
                    logd("feed onAdClosed")
                    // A close is reported as feedback with reportFeedback turned off in the
                    // params.
                    tracker?.reportFeedback(createBean, ExtendParams().also { extendParams ->
                        extendParams.reportOnce = false
                        extendParams.isRealTime = false
                        extendParams.busInfo = thirdTrackParam(createBean)
                        extendParams.reportFeedback = false
                    })
                    listenerMap[createBean]?.onAdClosed(createBean)
                }

                override fun onAdRenderSuccess() {
                    logd("feed onAdRenderSuccess")
                    listenerMap[createBean]?.onAdRenderSuccess(createBean)
                }

                override fun onAdFailed(code: Int, msg: String) {
                    logd("feed onAdFailed[$code, $msg]")
                    val thirdPartner = createBean.thirdPartner
                    val extendParams = ExtendParams().also { params ->
                        params.busInfo = thirdTrackParam(createBean)
                    }
                    // The SDK code, message and partner are joined into one text, e.g. "code: 3
                    // msg: no fill thirdPartner: x".
                    tracker?.reportException(
                        createBean,
                        14,
                        "code: $code msg: $msg thirdPartner: $thirdPartner",
                        extendParams
                    )
                    listenerMap[createBean]?.onAdFailed(createBean, code, msg)
                }

                override fun onAdLoaded(successResult: SuccessResult<HLFeedNativeAd>) {
                    logd("feed onAdLoaded")

                    listenerMap[createBean]?.onAdLoaded(createBean, successResult)
                }
            })
        // Stored only after load returns, so getCurrentFeedAd cannot reach this loader while load
        // is still running.
        loaderMap[createBean] = loader
    }

    /**
     * Fails fast with code -1 when loadFeedAd would return without any callback, which would
     * otherwise leave the coroutine suspended. The listener passed here replaces the caller's
     * listener for this creative.
     */
    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult = if (createBean == null || UIUtils.findActivity(context) == null) {
        PreloadResult(-1, "creative is null or activity not found")
    } else suspendCoroutine { cont ->
        // the continuation must be resumed only once
        var called = false
        loadFeedAd(createBean, widthDP, heightDP, slotId, object : IPLFeedAdLoaderListener {
            override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>) {
                runCatching {
                    if (!called) {
                        cont.resume(PreloadResult.successResult())
                    }
                    // Later loaded or failed events skip the resume. runCatching catches any
                    // exception a resume throws, so it does not propagate into the loader's
                    // callback.
                    called = true
                }.onFailure { it.printStackTrace() }
            }

            override fun onAdShown(creativeBean: HBAdCreativeBean) {}
            override fun onAdClick(creativeBean: HBAdCreativeBean) {}
            override fun onAdClosed(creativeBean: HBAdCreativeBean) {}
            override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                runCatching {
                    if (!called) {
                        // The SDK's code and message pass through unchanged, e.g. onAdFailed(3,
                        // "no fill") yields PreloadResult(3, "no fill").
                        cont.resume(PreloadResult(code, msg))
                    }
                    called = true
                }.onFailure { it.printStackTrace() }
            }

            override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {}
        })
    }
}
