/*
 * Renders the first native ad in the list as a home banner. The constructor inflates a fixed
 * layout into this FrameLayout. doRenderAdvNativeAds then fills the label, icons, texts and media
 * visibility, and hands the views to the ad container. Closing goes through the caller's protocol,
 * and getView returns this same view for the caller to place.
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

import kotlinx.android.synthetic.main.hb_layou_home_banner_adv_ad.view.*

class HBHomeBannerAdvAdsRenderImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE =
            "https://assets.example/resource/cdn/16215/ipfsGE_O0M.png?x-oss-process=image/format,webp"

        private const val IMG_GO =
            "https://assets.example/resource/cdn/16215/ePeCPZ_J5i.png?x-oss-process=image/format,webp"
    }

    // Inflating with attachToRoot true makes the layout's views children of this frame, so the
    // synthetic view references used while rendering resolve against it.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.hb_layou_home_banner_adv_ad, this, true)

    }

    // Built on first render and reused on later renders. The stroke width and corner radius are
    // converted from dp at that first access.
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
        // Only the first ad is rendered, and an empty list leaves every view untouched.
        ads.getOrNull(0)?.let {

            adTvLabel.background = adTvLabelDrawable

            ivAdClose.loadUrl(IMG_CLOSE)

            ivAdGo.loadUrl(IMG_GO)

            // media type 3 is shown in the media view instead of the image
            if (it.getMediaType() == 3) {
                ivAdImage.visibility = View.GONE
                hlMediaView.visibility = View.VISIBLE
            } else {
                ivAdImage.visibility = View.VISIBLE
                hlMediaView.visibility = View.GONE
            }

            ivAdClose.setOnClickListener {
                protocol.doCloseAd()
            }

            tvAdTitle.text = it.getTitle() ?: ""

            tvAdContent.text = it.getDesc() ?: ""

            // The whole banner is registered as an extra click area. The title and image views are
            // registered next, and the ad is bound only after all of them.
            hlAdvNativeContainerAdView.addExtClickView(this)

            hlAdvNativeContainerAdView.setTitleView(tvAdTitle)

            hlAdvNativeContainerAdView.setImageViews(ivAdImage)

            hlAdvNativeContainerAdView.setAdvNativeAd(it)

        }
    }

    override fun getView(): View {
        return this
    }
}
