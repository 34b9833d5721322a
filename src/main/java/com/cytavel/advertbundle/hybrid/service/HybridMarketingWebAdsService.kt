/*
 * Lets a hybrid web page load, hide and recolor one native banner ad that sits under its WebView.
 * Every call first checks that the host activity is still alive. It then checks an A/B experiment
 * result, which is computed once per service instance and cached in an atomic int. loadBannerAds
 * parses the JSON model, reuses or creates the banner view, sends load results back through the
 * page's callback id, starts the load and attaches the view to the WebView's parent. The other two
 * methods and onDestroy act on the same stored banner reference.
 */
package com.cytavel.advertbundle.hybrid.service

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carkey.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.interact.bridges.JSONObjectWrapper
import com.cytavel.magiccube.parser.engine.ColorParser
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

@HybridService(name = "cytavel/marketing/ads")
class HybridMarketingWebAdsService : BaseHybridService() {

    // 实验结果缓存：-1 未确定，1 命中，0 未命中
    private val abTestResult = AtomicInteger(-1)

    /**
     * Null until the first accepted loadBannerAds call and again after onDestroy. Later loads
     * reuse this same view instead of creating another.
     */
    private var bannerAdView: HBContainerAdView? = null

    /**
     * Returns the cached answer when there is one. Otherwise it queries the experiment once. A
     * matching version id stores 1 and returns true, so later calls skip the query. compareAndSet
     * keeps whichever result is written first when two callers race.
     */
    private fun isExperimentEnabled(context: Context): Boolean {
        if (abTestResult.get() != -1) {
            return abTestResult.get() == 1
        }
        try {
            val abTestVersionId = CytaVelAbTest.getInstance().getAbTestResult(
                context,
                "202312201130592791",
                "202312201131002739"
            ).versionID
            if (abTestVersionId == "202312201131003268") {
                abTestResult.compareAndSet(-1, 1)
            } else {
                abTestResult.compareAndSet(-1, 0)
            }
        } catch (e: Throwable) {
            // Any error from the query is cached as a miss, so the query is not retried for the
            // lifetime of this service instance.
            abTestResult.compareAndSet(-1, 0)
        }
        return abTestResult.get() == 1
    }

    /**
     * 隐藏banner广告
     */
    @HybridMethod
    fun hideBannerAds(jsCallProto: JsCallProto) {
        val context = activity ?: return
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        if (!isExperimentEnabled(context)) {
            return
        }
        // Only the visibility changes; the view stays attached. A later successful load sets it
        // back to VISIBLE in onAdLoaded.
        bannerAdView?.visibility = View.GONE
    }

    /**
     * 请求并显示banner广告
     */
    @HybridMethod
    fun loadBannerAds(jsCallProto: JsCallProto) {
        val context = activity ?: return
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        // Here the page gets a failure callback for an experiment miss. hideBannerAds and
        // notifyBackgroundChanged return silently in the same case.
        if (!isExperimentEnabled(context)) {
            JSONObjectWrapper().also {
                jsCallbackHandler.callbackFail(it, "未命中实验!", jsCallProto.callbackId)
            }
            return
        }
        // A parse error falls back to an empty map. That map fails the check below, so malformed
        // JSON and "{}" both get the same parameter-error callback.
        val params = kotlin.runCatching {
            JsonUtils.fromJson(jsCallProto.model, Map::class.java) as Map<*, *>?
        }.getOrElse { HashMap<Any, Any>() }
        if (params.isNullOrEmpty()) {
            JSONObjectWrapper().also {
                jsCallbackHandler.callbackFail(it, "参数错误!", jsCallProto.callbackId)
            }
            return
        }
        val adUniId = params["adUnitId"] as? String
        if (adUniId.isNullOrEmpty()) {
            JSONObjectWrapper().also {
                jsCallbackHandler.callbackFail(it, "adUnitId不能为空!", jsCallProto.callbackId)
            }
            return
        }
        // If extras is missing or not a map, null is passed to loadAd.
        val extras = params["extras"] as? MutableMap<String, String>
        // This local shadows the field, so the listeners below capture a non-null instance. On a
        // reused view, the new listener and unit id replace the earlier ones.
        val bannerAdView: HBContainerAdView = bannerAdView ?: HBContainerAdView(context)
        bannerAdView.setOnAdEventListener(
            object : HBContainerAdView.OnHBContainerAdViewEventListener() {

                override fun onAdClicked(
                    view: View,
                    position: Int,
                    creative: HBAdCreativeBean
                ) {
                    super.onAdClicked(view, position, creative)
                }

                // A failed load hides the banner and reports "errorCode, message" as the failure
                // text, with the unit id in the payload.
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    super.onAdFailedToLoad(errorCode, message)
                    // The result can arrive after the activity has begun finishing; in that case
                    // no visibility change or callback is made.
                    if (context.isFinishing || context.isDestroyed) {
                        return
                    }
                    bannerAdView.visibility = View.GONE
                    JSONObjectWrapper().also {
                        it.put("adUniId", adUniId)
                        jsCallbackHandler.callbackFail(it, "$errorCode, $message", jsCallProto.callbackId)
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (context.isFinishing || context.isDestroyed) {
                        return
                    }
                    JSONObjectWrapper().also {
                        it.put("adUniId", adUniId)
                        bannerAdView.visibility = View.VISIBLE
                        jsCallbackHandler.callbackOk(it, jsCallProto.callbackId)
                    }
                }
            }
        )
        bannerAdView.setAdUnitId(adUniId)
        bannerAdView.loadAd(extras)
        // The view is stored before it is attached, so hide and background calls still reach it
        // even if attaching throws below.
        this.bannerAdView = bannerAdView
        // Errors while attaching are swallowed; the load has already started either way.
        kotlin.runCatching {
            val webkitWebView = webView.webkitWebView
            val adContainer = webkitWebView?.parent
            // The parent check stops a repeated load from adding a view that already has a parent.
            // Parents other than FrameLayout or RelativeLayout leave the banner unattached.
            if (bannerAdView.parent !is ViewGroup && adContainer is ViewGroup) {
                if (adContainer is FrameLayout) {
                    // Full width (MATCH_PARENT) and content height (WRAP_CONTENT), pinned to the
                    // bottom center over the WebView.
                    adContainer.addView(bannerAdView, FrameLayout.LayoutParams(-1, -2).apply {
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    })
                } else if (adContainer is RelativeLayout) {
                    adContainer.addView(bannerAdView, RelativeLayout.LayoutParams(-1, -2).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    })
                }
            }
        }
    }

    /**
     * 设置banner广告背景色
     */
    @HybridMethod
    fun notifyBackgroundChanged(jsCallProto: JsCallProto) {
        val context = activity ?: return
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        if (!isExperimentEnabled(context)) {
            return
        }
        // Unlike loadBannerAds, bad or empty input here is ignored without any callback.
        val params = kotlin.runCatching {
            JsonUtils.fromJson(jsCallProto.model, Map::class.java) as Map<*, *>?
        }.getOrElse { HashMap<Any, Any>() }
        if (params.isNullOrEmpty()) {
            return
        }
        kotlin.runCatching {
            // A missing or non-string color ends the block early, and a parse error is swallowed.
            // If no banner exists yet, nothing happens.
            val backgroundColor = params["backgroundColor"] as? String ?: return@runCatching
            val color = ColorParser.parseColor(backgroundColor)
            bannerAdView?.setBackgroundColor(color)
        }
    }

    override fun onCreate(hybridHost: HybridHost?) {
        super.onCreate(hybridHost)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field stops later calls from touching a released view.
        bannerAdView?.release()
        bannerAdView = null
    }

}
