/*
 * Loads third-party banner ads and keeps one loader and one listener for each creative bean, held
 * in two concurrent maps. loadBanner creates or reuses the bean's loader and registers the
 * caller's listener. It then sends each loader callback to the tracker first and then to whichever
 * listener is mapped at that moment. preload wraps loadBanner in a coroutine that resumes on the
 * first load or failure. onResume and release reach every cached loader, and release also drops
 * the tracker and empties both maps.
 */
package com.cytavel.ads.platforms.banner

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.widget.container.PreloadResult

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HBPLBannerAdLoader(private val context: Context) : IPLBannerAdLoader {
    /**
     * Keyed by creative bean, so a second loadBanner for the same bean reuses its loader instead
     * of creating another.
     */
    private val loaderMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IBannerAdLoader>() }
    /**
     * Callbacks read this map when each event fires, so replacing an entry redirects all later
     * events for that bean.
     */
    private val listenerMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IPLBannerAdLoaderListener>() }
    /**
     * Null after release, and every report call is skipped while it is null.
     */
    private var tracker: ITracker? = null

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Returns null until a loader for the bean has been stored by loadBanner, which happens only
     * after its load call.
     */
    override fun getCurrentBannerAd(createBean: HBAdCreativeBean?): SuccessResult<HLNativeAd>? {
        if (createBean == null) return null
        return loaderMap[createBean]?.getLoadedSuccessResult()
    }

    /**
     * 真正的开始加载广告
     * */
    override fun loadBanner(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLBannerAdLoaderListener
    ) {
        // A null bean or a context with no activity returns without calling the listener.
        if (createBean == null) return
        logd("加载广告：width=${widthDP} height=${heightDP} adID: $slotId")
        val activity = UIUtils.findActivity(context) ?: return
        val loader = loaderMap[createBean]
            ?: HBThirdAdsCoreBridge.createBannerLoader(activity, createBean.thirdPartner.orEmpty())
        // Replaces any earlier listener for this bean, including one installed by preload.
        listenerMap[createBean] = listener
        loader.load(HBAdSlot.Builder().setWidth(widthDP).setHeight(heightDP).build(slotId),
            object : IBannerAdLoaderCallback {
                override fun onAdFailed(code: Int, msg: String) {
                    logd("onAdFailed[$code, $msg]")
                    val thirdPartner = createBean.thirdPartner
                    val extendParams = ExtendParams().apply {
                        this.busInfo = thirdTrackParam(createBean)
                    }
                    // Failures are reported to the tracker with the loader's code and message
                    // before the listener hears of them.
                    tracker?.reportException(
                        createBean,
                        13,
                        "code: $code msg: $msg thirdPartner: $thirdPartner",
                        extendParams
                    )
                    listenerMap[createBean]?.onAdFailed(createBean, code, msg)
                }

                override fun onAdLoaded(result: SuccessResult<HLNativeAd>) {
                    logd("onAdLoaded")
                    listenerMap[createBean]?.onAdLoaded(createBean, result)
                }

                override fun onAdShown() {
                    logd("onAdShown")
                    // reportOnce is false, so each show callback is reported again rather than
                    // once per bean.
                    tracker?.reportThirdShow(createBean, ExtendParams().apply {
                        this.reportOnce = false
                        realTime = false
                        busInfo = thirdTrackParam(createBean)
                    })
                    listenerMap[createBean]?.onAdShown(createBean)
                }

                override fun onAdClick() {
                    logd("onAdClick")
                    tracker?.reportClick(createBean, ExtendParams().apply {
                        this.reportOnce = false
                        realTime = false
                        busInfo = thirdTrackParam(createBean)
                    })
                    listenerMap[createBean]?.onAdClick(createBean)
                }


                override fun onAdClosed() {
                    logd("onAdClosed")
                    // A close is reported as feedback, with its reportFeedback flag turned off.
                    tracker?.reportFeedback(createBean, ExtendParams().apply {
                        this.reportOnce = false
                        realTime = false
                        busInfo = thirdTrackParam(createBean)
                        this.reportFeedback = false
                    })
                    listenerMap[createBean]?.onAdClosed(createBean)
                }
            })
        // Stored after load is called, so a callback that fires inside load can't yet find this
        // loader through getCurrentBannerAd.
        loaderMap[createBean] = loader
    }

    override fun onResume() {
        loaderMap.forEach {
            it.value.onResume()
        }
    }

    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult {
        if (createBean == null || UIUtils.findActivity(context) == null) {
            return PreloadResult(-1, "creative is null or activity not found")
        }
        // These checks match loadBanner's early returns, so the load always starts and the
        // coroutine waits for a callback.
        return suspendCoroutine { ct ->
            var finished = false
            // This listener takes the bean's slot in listenerMap, so a later
            // setPLBannerAdLoaderListener or loadBanner call for the bean stops this coroutine
            // from resuming.
            loadBanner(createBean, widthDP, heightDP, slotId, object : IPLBannerAdLoaderListener {
                override fun onAdShown(creativeBean: HBAdCreativeBean) {

                }

                override fun onAdClick(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                    try {
                        // Only the first load or failure resumes the coroutine, since a second
                        // resume would throw; later results are ignored.
                        if (!finished) {
                            // A failure still resumes normally, carrying the loader's code and
                            // message instead of throwing.
                            ct.resume(PreloadResult(code, msg))
                        }
                        finished = true
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }

                override fun onAdLoaded(
                    creativeBean: HBAdCreativeBean,
                    result: SuccessResult<HLNativeAd>
                ) {
                    try {
                        if (!finished) {
                            ct.resume(PreloadResult.successResult())
                        }
                        finished = true
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }

                override fun onAdClosed(creativeBean: HBAdCreativeBean) {

                }
            })
        }
    }

    /**
     * After this call, callbacks from loaders still running find no listener, and nothing is
     * reported because the tracker is null.
     */
    override fun release() {
        tracker = null
        loaderMap.forEach {
            logd("${it.key.thirdPartner} release...")
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
    }

    override fun setPLBannerAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLBannerAdLoaderListener
    ) {
        // Swaps only the listener; the load already in progress and its loader stay as they are.
        if (createBean == null) return
        listenerMap[createBean] = listener
    }

}
