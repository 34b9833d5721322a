/*
 * Loads native ads from a third-party platform, keeping one platform loader and one listener per
 * creative. loadAdvNativeAd creates the loader through the third-party bridge on first use and
 * reuses it afterwards. It sends each callback to whichever listener is registered for that
 * creative when the callback arrives, and reports failures to the bound tracker. preload wraps
 * this in a coroutine by registering a one-shot listener and then loading. release drops the
 * tracker, releases every platform loader and clears both maps, so listeners must be set again
 * before the next load.
 */
package com.cytavel.ads.platforms.adv

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.widget.container.PreloadResult

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HBPLAdvNativeAdLoader(
    private val context: Context
) : IPLAdvNativeAdLoader {

    private var tracker: ITracker? = null

    /**
     * 保存loader
     */
    private val loaderMap by lazy {
        ConcurrentHashMap<HBAdCreativeBean, IAdvAdLoader>()
    }

    /**
     * 保存listener
     */
    private val listenerMap by lazy {
        ConcurrentHashMap<HBAdCreativeBean, IPLAdvNativeAdLoaderListener>()
    }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * 获取当前的HLAdvNativeAd
     */
    override fun getCurrentAdvNativeAd(
        createBean: HBAdCreativeBean?
    ): SuccessResult<List<HLAdvNativeAd>>? {
        // Returns null for a null creative or one not yet loaded, and otherwise returns whatever
        // its platform loader reports as its loaded result.
        if (createBean == null) {
            return null
        }
        val loader = loaderMap[createBean]
        return loader?.getLoadedSuccessResult()
    }

    override fun loadAdvNativeAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ) {
        if (createBean == null) {
            return
        }
        // Needs an Activity reachable from the context; when none is found the call does nothing
        // and no callback ever fires.
        val activity = UIUtils.findActivity(context) ?: return

        var loader = loaderMap[createBean]
        if (loader == null) {
            // A missing partner is passed as an empty string.
            loader = HBThirdAdsCoreBridge.createAdvNativeAdLoader(
                activity,
                createBean.thirdPartner ?: ""
            )
        }

        val adSlot = HBAdSlot.Builder()
            .setWidth(widthDP)
            .setHeight(heightDP)
            .build(slotId)
        // The listener is read from listenerMap when a callback arrives, not when load is called,
        // so a listener set later still gets the result, and after release no listener gets
        // anything.
        loader.load(adSlot, object : IAdvAdLoaderCallback {
            override fun onAdFailed(code: Int, msg: String) {
                logd("onAdFailed[$code, $msg]")

                val thirdPartner = createBean.thirdPartner
                // The failure is reported before the listener is told, with the platform code,
                // message and partner in the text and the partner, app id and slot id as extra
                // params.
                tracker?.reportException(
                    createBean,
                    13,
                    "code: $code msg: $msg thirdPartner: $thirdPartner",
                    ExtendParams().apply {
                        busInfo = thirdTrackParam(createBean)
                    }
                )

                val iListener = listenerMap[createBean]
                iListener?.onAdFailed(createBean, code, msg)
            }

            override fun onAdLoaded(result: SuccessResult<List<HLAdvNativeAd>>) {
                val iListener = listenerMap[createBean]
                iListener?.onAdLoaded(createBean, result)
            }
        })
        // Stored after load has started, so the next call for this creative reuses this loader.
        loaderMap[createBean] = loader
    }

    /**
     * 恢复
     */
    override fun onResume() {
        loaderMap.entries.forEach {
            it.value.onResume()
        }
    }

    /**
     * 预加载
     */
    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult {
        // Checked here as well because loadAdvNativeAd returns silently without an Activity, which
        // would leave the coroutine waiting forever.
        if (createBean == null || UIUtils.findActivity(context) == null) {
            return PreloadResult(-1, "creative is null or activity not found")
        }
        return suspendCoroutine { cont ->
            var isReturned = false
            // Replaces any listener already registered for this creative, so an earlier caller
            // stops getting its callbacks.
            setPLAdvNativeAdLoaderListener(createBean, object : IPLAdvNativeAdLoaderListener {
                override fun onAdFailed(
                    creativeBean: HBAdCreativeBean,
                    code: Int,
                    msg: String
                ) {
                    try {
                        if (!isReturned) {
                            cont.resume(PreloadResult(code, msg))
                        }
                        isReturned = true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                override fun onAdLoaded(
                    creativeBean: HBAdCreativeBean,
                    result: SuccessResult<List<HLAdvNativeAd>>
                ) {
                    try {
                        if (!isReturned) {
                            cont.resume(PreloadResult.successResult())
                        }
                        isReturned = true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })
            loadAdvNativeAd(createBean, widthDP, heightDP, slotId)
        }
    }

    /**
     * 销毁
     */
    override fun release() {
        tracker = null
        loaderMap.entries.forEach {
            logd("${it.key.thirdPartner} release...")
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
    }

    /**
     * 事件监听设置
     */
    override fun setPLAdvNativeAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLAdvNativeAdLoaderListener
    ) {
        if (createBean == null) {
            return
        }
        // Keyed by creative, so a second listener for the same creative replaces the first.
        listenerMap[createBean] = listener
    }
}
