/*
 * Shows a platform banner ad inside this template view. bindingData takes the creative's
 * out-placement info and the loader from the base template, and registers this view as the
 * loader's listener for that creative. It then either reuses a banner view the loader already
 * holds or requests a new one sized to this view in dp. Results come back through the loader
 * callbacks: onAdLoaded attaches the view through checkAdView, and a failure or close calls
 * removeItem for the creative.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.banner.IPLBannerAdLoader
import com.cytavel.ads.platforms.banner.IPLBannerAdLoaderListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBPLBannerAdTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseTemplate(context, attrs, defStyleAttr), ITemplate.IPLAdTemplate, ITemplate.IPLAdBannerPreload, IPLBannerAdLoaderListener {

    /**
     * Fixed type tag for banner templates; the feed template uses its own tag.
     */
    override var templateType: TemplateType = TemplateType("_temp_banner_ad_")

    override fun getView(): View {
        return this
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }

    override fun bindingData(templateBean: TemplateBean?) {
        // Both the out-placement info and the loader must be non-null; otherwise binding returns
        // without requesting anything.
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return
        val loader = plNativeAdLoader ?: return
        // Only banner loaders are handled here; with any other loader type the view stays empty.
        if (loader is IPLBannerAdLoader) {
            val originAd = loader.getCurrentBannerAd(creativeBean)
            // The listener is set before any load, so callbacks for this creative reach this view
            // whether the ad is cached or freshly requested.
            loader.setPLBannerAdLoaderListener(creativeBean, this)

            val bannerView = originAd?.getAds()?.getView()

            // 是否已有缓存的广告View
            if (bannerView != null) {
                logd("使用缓存View >> ${(bannerView as? ViewGroup)?.childCount} >> ${bannerView.measuredWidth}:${bannerView.measuredHeight}}")
                checkAdView(bannerView)
            } else {
                // An unmeasured view (either side zero) defers the request with post. If the size
                // is still zero when that runs, no request is made. A null slot id is sent as an
                // empty string.
                if (measuredWidth > 0 && measuredHeight > 0) {
                    loader.loadBanner(creativeBean, px2dp(measuredWidth), px2dp(measuredHeight), outAdPlInfo.findSlotAdId() ?: "", this)
                } else {
                    this.post {
                        if (measuredWidth > 0 && measuredHeight > 0) {
                            loader.loadBanner(creativeBean, px2dp(measuredWidth), px2dp(measuredHeight), outAdPlInfo.findSlotAdId() ?: "", this)
                        }
                    }
                }
            }
        }
    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        removeItem(creativeBean)
    }

    override fun onAdClick(creativeBean: HBAdCreativeBean) {

    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLNativeAd>) {
        checkAdView(result.getAds().getView())
    }

    /**
     * A view already parented here is left as is. Otherwise it is detached from its old parent,
     * because Android rejects adding a view that still has one, and old children are cleared so
     * only one ad is shown.
     */
    private fun checkAdView(adView: View) {
        if (adView.parent != this) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            if (this.childCount > 0) {
                this.removeAllViews()
            }

            addView(adView)
        }
    }

    override fun onAdShown(creativeBean: HBAdCreativeBean) {

    }

    override fun hasLoaded(): Boolean {
        // Becomes true once checkAdView has attached an ad view.
        return this.childCount>0
    }

    override fun onAdClosed(creativeBean: HBAdCreativeBean) {
        // The item is removed before the close is reported with a default closed adapter.
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }
}
