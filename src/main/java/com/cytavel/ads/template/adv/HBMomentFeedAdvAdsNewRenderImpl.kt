/*
 * Renders the first native ad in the list as a moment-feed card. The constructor inflates the
 * layout into this frame. doRenderAdvNativeAds sets the label border, source icon, close and hot
 * icons, media or image visibility and the texts. It then registers the content area with the ad
 * container before binding the ad. Closing is delegated to the caller's protocol.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.cytavel.hellobikeatlas.R

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.imageloader.loadUrl

import kotlinx.android.synthetic.main.hb_layou_moment_feed_adv_ad_new.view.*

class HBMomentFeedAdvAdsNewRenderImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE =
            "https://static.example/market_3rad_close.png?x-oss-process=image/quality,q_80"

        private const val IMG_HOT =
            "https://static.example/market_3rad_hot.png?x-oss-process=image/quality,q_80"
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.hb_layou_moment_feed_adv_ad_new, this, true)
    }

    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1f.dp2px.toInt(), Color.parseColor("#D3DAE0"))
            cornerRadius = 4f.dp2px
        }
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        ads.getOrNull(0)?.let {

            adTvLabel.background = adTvLabelDrawable

            val iconUrl = it.getIconUrl()
            // A null or blank icon URL hides the source icon with INVISIBLE, so the icon still
            // keeps its space in the layout.
            if (iconUrl.isNullOrBlank()) {
                ivAdSource.visibility = View.INVISIBLE
            } else {
                ivAdSource.visibility = View.VISIBLE
                ivAdSource.loadUrl(iconUrl)
            }

            ivAdClose.loadUrl(IMG_CLOSE)

            ivAdHot.loadUrl(IMG_HOT)

            // media type 3 is shown in the media view instead of the image
            if (it.getMediaType() == 3) {
                // Here the image is made INVISIBLE rather than GONE, so its space stays reserved
                // while the media view is shown.
                ivAdImage.visibility = View.INVISIBLE
                hlMediaView.visibility = View.VISIBLE
            } else {
                ivAdImage.visibility = View.VISIBLE
                hlMediaView.visibility = View.GONE
            }

            ivAdClose.setOnClickListener() {
                protocol.doCloseAd()
            }

            // Title and description are joined after an "@". Title "Bike" and description "Ride
            // now" give "@Bike Ride now", and both null give "@ ".
            tvAdTitle.text = "@" + (it.getTitle() ?: "") + " " + (it.getDesc() ?: "")

            // A null or blank source falls back to the title. For example, source null and title
            // "Bike" shows "Bike", and if both are null the text is empty.
            tvAdSource.text = if (it.getSource().isNullOrBlank()) {
                it.getTitle() ?: ""
            } else {
                it.getSource()
            }

            // Only the content area is added as an extra click view, and no title view is
            // registered in this layout.
            hlAdvNativeContainerAdView.addExtClickView(clAdContent)

            hlAdvNativeContainerAdView.setImageViews(ivAdImage)

            hlAdvNativeContainerAdView.setAdvNativeAd(it)
        }
    }

    override fun getView(): View {
        return this
    }
}
