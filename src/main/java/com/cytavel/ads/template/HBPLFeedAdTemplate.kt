/*
 * Shows a platform feed ad inside this template view, following the same flow as the banner
 * template but using feed loader calls. bindingData needs the creative's out-placement info and a
 * feed loader from the base template, and registers this view as the listener for the creative. A
 * feed view the loader already holds is reused right away; otherwise loadFeedAd requests one sized
 * to this view. onAdLoaded attaches the result through checkAdView, and a failure or close removes
 * the creative's item.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoaderListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBPLFeedAdTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseTemplate(context, attrs, defStyleAttr), ITemplate.IPLAdTemplate, ITemplate.IPLAdBannerPreload, IPLFeedAdLoaderListener {

    /**
     * Fixed type tag for feed templates, distinct from the banner tag.
     */
    override var templateType: TemplateType = TemplateType("_temp_feed_ad_")

    override fun getView(): View = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }

    override fun bindingData(templateBean: TemplateBean?) {
        // Without out-placement info or a loader, binding does nothing.
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return
        val loader = plNativeAdLoader ?: return
        // Non-feed loaders are ignored, so nothing is requested or attached.
        if (loader is IPLFeedAdLoader) {
            val originAd = loader.getCurrentFeedAd(creativeBean)

            // Registered before any load so later loaded, failed and closed callbacks for this
            // creative arrive here.
            loader.setPLFeedAdLoaderListener(creativeBean, this)

            val feedView = originAd?.getAds()?.getView()

            // 是否已有缓存的广告View
            if (feedView != null) {
                logd("feed 使用缓存View >> ${(feedView as? ViewGroup)?.childCount} >> ${feedView.measuredWidth}:${feedView.measuredHeight}}")
                checkAdView(feedView)
            } else {
                // Loading needs a real size. When either dimension is zero, the request is posted
                // to run after layout and is skipped if the size is still zero then.
                if (measuredWidth > 0 && measuredHeight > 0) {
                    logd("feed loadFeedAd")
                    loadFeedAd(loader, outAdPlInfo)
                } else {
                    logd("feed post loadFeedAd")
                    this.post {
                        if (measuredWidth > 0 && measuredHeight > 0) {
                            loadFeedAd(loader, outAdPlInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts the measured pixel size to dp for the loader and sends an empty slot id when
     * findSlotAdId returns null.
     */
    private fun loadFeedAd(loader: IPLFeedAdLoader, outAdPlInfo: OutAdPlInfo) {
        loader.loadFeedAd(creativeBean, px2dp(measuredWidth), px2dp(measuredHeight), outAdPlInfo.findSlotAdId() ?: "", this)
    }

    /**
     * Rendering success needs no action; the view is attached in onAdLoaded.
     */
    override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {

    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        removeItem(creativeBean)
    }

    override fun onAdClick(creativeBean: HBAdCreativeBean) {

    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>) {
        checkAdView(result.getAds().getView())
    }

    /**
     * Keeps exactly one ad child: it detaches the view from any other parent, since Android
     * refuses a view that already has a parent, and then clears old children. It does nothing if
     * the view is already here.
     */
    private fun checkAdView(feedView: View) {
        if (feedView.parent != this) {
            (feedView.parent as? ViewGroup)?.removeView(feedView)

            if (this.childCount > 0) {
                this.removeAllViews()
            }

            addView(feedView)
        }
    }

    override fun onAdShown(creativeBean: HBAdCreativeBean) {

    }

    override fun hasLoaded(): Boolean {
        // True after an ad view has been attached.
        return this.childCount>0
    }

    override fun onAdClosed(creativeBean: HBAdCreativeBean) {
        // The creative's item is removed first, and the close is then reported with a default
        // closed adapter.
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }
}
