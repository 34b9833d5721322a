/*
 * Renders the first native ad in the list as a moment-feed card with a rounded background image.
 * The constructor inflates the layout into this frame. doRenderAdvNativeAds fills the label,
 * background, close icon, media or image visibility and title. It then registers the background,
 * title and image views with the ad container and binds the ad last. Closing is delegated to the
 * caller's protocol.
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
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrl
import com.cytavel.imageloader.loadImage

import kotlinx.android.synthetic.main.hb_layou_moment_feed_adv_ad.view.*

class HBMomentFeedAdvAdsRenderImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE =
            "https://static.example/login_icon_close@3x.png?x-oss-process=image/quality,q_80"
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.hb_layou_moment_feed_adv_ad, this, true)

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

            // The inner it is the first image entry and shadows the ad. With a null image list, no
            // first entry or a blank URL, no background image is loaded.
            it.getImages()?.getOrNull(0)?.let {
                if (!it.url.isNullOrBlank()) {
                    // Loaded through an image strategy instead of loadUrl so the picture is
                    // center-cropped with rounded corners.
                    ivAdBgImage.loadImage(
                        it.url, ImageStrategy.Builder()
                            .scaleType(Config.SCALE.CENTER_CROP)
                            .cornerRadius(25)
                            .build()
                    )
                }
            }

            ivAdClose.loadUrl(IMG_CLOSE)

            // media type 3 is shown in the media view instead of the image
            if (it.getMediaType() == 3) {
                ivAdImage.visibility = View.GONE
                hlMediaView.visibility = View.VISIBLE
            } else {
                ivAdImage.visibility = View.VISIBLE
                hlMediaView.visibility = View.GONE
            }

            ivAdClose.setOnClickListener { protocol.doCloseAd() }

            // Prefixes the title with "@": title "Bike" gives "@Bike", and a null title gives just
            // "@".
            tvAdTitle.text = "@" + (it.getTitle() ?: "")

            // The background image, not the whole card, is the extra click area registered with
            // the container.
            hlAdvNativeContainerAdView.addExtClickView(ivAdBgImage)

            hlAdvNativeContainerAdView.setTitleView(tvAdTitle)

            hlAdvNativeContainerAdView.setImageViews(ivAdImage)

            hlAdvNativeContainerAdView.setAdvNativeAd(it)
        }
    }

    override fun getView(): View {
        return this
    }
}
