/*
 * Hosts a third-party native ad inside this view and reports its show, click and feedback events
 * to the tracker. bindingData first gets a renderer from the bound manager and makes the
 * renderer's view the only child. It then renders ads the loader already holds, or asks the loader
 * to fetch ads sized to the measured area in dp, waiting for layout if the view has no size yet.
 * The loader answers through onAdLoaded or onAdFailed, which feed back into rendering or item
 * removal. The manager must be bound before the first bindingData, or nothing renders.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoaderListener
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.template.type.TemplateType

class HBPLAdvNativeAdTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr),
    ITemplate.IPLAdTemplate,
    ITemplate.IPLAdBannerPreload,
    IPLAdvNativeAdLoaderListener,
    IHBNativeUnifiedAd, IHBAdvAdsHandlerProtocol {

    override fun getView(): View {
        return this
    }

    override var templateType: TemplateType = TemplateType("temp_native_unified")

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {}

    /**
     * Set on the first successful bindingData and reused after that, so later manager bindings or
     * usage scenarios do not change the renderer.
     */
    private var hbAdvAdsRender: IHBAdvAdsRender? = null
    private var hbNativeUnifiedAdManager: HBNativeUnifiedAdManager? = null


    override fun bindHBNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager?) {
        hbNativeUnifiedAdManager = manager
    }

    /**
     * Holds the ad most recently given to the renderer; hasLoaded checks its weak tag to tell
     * whether that ad still belongs to this template.
     */
    private var nativeAd: HLAdvNativeAd? = null

    /**
     * An empty list returns before anything changes. Only the first ad is tagged and gets the
     * listener, but the renderer receives the whole list. Ad errors from the listener are ignored.
     */
    private fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean) {
        val firstOrNull = ads.getOrNull(0) ?: return
        this.nativeAd = firstOrNull
        firstOrNull.setWeakTag(this)
        firstOrNull.setNativeAdListener(object : IOnNativeAdListener {
            override fun onAdShow() {
                onAdShow(creativeBean)
            }

            override fun onAdError(code: Int, msg: String?) {}
            override fun onAdClick() {
                onAdClick(creativeBean)
            }
        })
        // A renderer failure does not reach the caller; it is reported to the tracker as an
        // exception, with the partner name and tracking parameters.
        try {
            hbAdvAdsRender?.doRenderAdvNativeAds(ads, creativeBean, this)
        } catch (rtx: Throwable) {
            rtx.printStackTrace()
            val thirdPartner = creativeBean.thirdPartner
            val extendParams = ExtendParams().apply {
                setBusInfo(thirdTrackParam(creativeBean))
            }
            mITracker?.reportException(
                creativeBean,
                17,
                "msg: ${rtx.message ?: ""} thirdPartner: ${thirdPartner}",
                extendParams
            )
        }
    }

    override fun bindingData(templateBean: TemplateBean?) {
        //绑定数据
        val creativeBean = creativeBean ?: return
        // Binding stops silently without the slot info, the renderer or a matching loader. The
        // renderer is stored before the loader check, so it is kept even if the loader is missing.
        val slotBean = creativeBean._outAdPlInfo ?: return
        val hbAdvAdsRender = hbAdvAdsRender ?: hbNativeUnifiedAdManager?.getRender(
            context,
            templateBean?.ext?.usageScenario
        )
        ?: return
        this.hbAdvAdsRender = hbAdvAdsRender

        val plNativeAdLoader = plNativeAdLoader as? IPLAdvNativeAdLoader ?: return
        // The listener is registered before the cached ads are read, so a load started below
        // reports back to this template.
        plNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, this)


        val currentAdvNativeAd = plNativeAdLoader.getCurrentAdvNativeAd(creativeBean)
        val ads = currentAdvNativeAd?.ads
        val view = hbAdvAdsRender.getView()
        //判断view是不是存在当前viewGroup
        if (view.parent != this || getChildAt(0) != view) {
            removeAllViews()
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        if (ads != null && ads.isNotEmpty()) {
            doRenderAdvNativeAds(ads, creativeBean)
        } else {
            plNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, this)
            // The loader takes sizes in dp, converted from the measured pixel size, along with the
            // slot id, or an empty id if there is none.
            if (measuredWidth > 0 && measuredHeight > 0) {
                plNativeAdLoader.loadAdvNativeAd(
                    creativeBean,
                    px2dp(measuredWidth),
                    px2dp(measuredHeight),
                    slotBean.findSlotAdId() ?: ""
                )
            } else {
                // Waits for the first layout that gives both dimensions a positive size, then
                // removes itself so the load request is sent only once.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (measuredWidth <= 0 || measuredHeight <= 0) return
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        plNativeAdLoader.loadAdvNativeAd(
                            creativeBean,
                            px2dp(measuredWidth),
                            px2dp(measuredHeight),
                            slotBean.findSlotAdId() ?: ""
                        )
                    }
                })
            }
        }
    }

    /**
     * Reported each time rather than once, and not in real time, with the partner's tracking
     * parameters.
     */
    fun onAdClick(creativeBean: HBAdCreativeBean) {
        mITracker?.reportClick(creativeBean, ExtendParams().apply {
            setReportOnce(false)
            setRealTime(false)
            setBusInfo(thirdTrackParam(creativeBean))
        })
    }

    /**
     * Same reporting flags as clicks, plus feedback reporting turned off in the parameters.
     */
    fun onAdClosed(creativeBean: HBAdCreativeBean) {
        mITracker?.reportFeedback(creativeBean, ExtendParams().apply {
            setReportOnce(false)
            setRealTime(false)
            setReportFeedback(false)
            setBusInfo(thirdTrackParam(creativeBean))
        })
    }

    /**
     * Removes this ad's item, then passes the close through the default closed-item adapter.
     */
    override fun doCloseAd() {
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<List<HLAdvNativeAd>>) {
        doRenderAdvNativeAds(result.ads, creativeBean)
    }

    /**
     * Any load failure removes the item; the code and message are not used.
     */
    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        removeItem(creativeBean)
    }


    fun onAdShow(creativeBean: HBAdCreativeBean) {
        mITracker?.reportThirdShow(creativeBean, ExtendParams().apply {
            setReportOnce(false)
            setRealTime(false)
            setBusInfo(thirdTrackParam(creativeBean))
        })

    }

    /**
     * True only when a child view exists and the stored ad is still tagged with this template. If
     * another template has retagged the same ad, this returns false.
     */
    override fun hasLoaded(): Boolean {
        val childCount = this.childCount
        if (childCount > 0 &&
            nativeAd?.getWeakTag() === this
        ) {
            return true
        }
        return false
    }
}
