/*
 * Renders the first native ad from a list into an inflated feed card. It shows either a media view
 * or a static image depending on the ad's media type, and binds the title, description, icon,
 * close controls and like controls. It is a FrameLayout that returns itself as the view through
 * IHBAdvAdsRender. doRenderAdvNativeAds does all the work: it sets drawables, visibility and
 * listeners, registers the text and image views with the HLAdvNativeContentAdView, and then hands
 * the ad to that view. The like state lives in hasStar on the view, while the mute state is read
 * from and written to the ad itself.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cn.com.zrent.app.R

import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.imageloader.loadUrl
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy

class HBCatLiveFeedAdvAdsRenderImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    /**
     * Remote image and animation addresses for the fixed controls, loaded on each render through
     * loadUrl or setAnimationFromUrl.
     */
    companion object {
        private const val IMG_CLOSE = "https://m.adcdn.example/resource/cloud/16215/8MVwR-bavb.png?x-oss-process=image/format,webp"
        private const val IMG_UNSTAR = "https://m.adcdn.example/resource/cloud/16215/5Rw38_pet_live_like@2x.png?x-oss-process=image/quality,q_80"
        private const val LOTTIE_STAR = "https://m.adcdn.example/resource/cloud/16215/eyTUO_like2.json"
        private const val IMG_MUTED = "https://m.adcdn.example/resource/cloud/16215/85S5U_Group%201312322196.png?x-oss-process=image/format,webp"
        private const val IMG_UNMUTED = "https://m.adcdn.example/resource/cloud/16215/OnN6C_Group%201312322195.png?x-oss-process=image/format,webp"
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * every later findViewById call on this view can find them.
     */
    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.hb_layou_cat_live_feed_adv_ad,this,true)
    }

    /**
     * Shows the icon that matches the ad's current mute flag; it runs once at render and again
     * after each toggle, so the icon follows the flag.
     */
    private fun changeMutedStatue(nativeAd: HLAdvNativeAd){
        if(nativeAd.hasPlayMuted()){
            findViewById<ImageView>(R.id.adIvAudio).loadUrl(IMG_MUTED)
        }else{
            findViewById<ImageView>(R.id.adIvAudio).loadUrl(IMG_UNMUTED)
        }
    }

    /**
     * Like state held by the view rather than the ad; it starts false and doRenderAdvNativeAds
     * never resets it, so a reused instance keeps the previous state.
     */
    private var hasStar = false

    /**
     * Swaps the static star for the Lottie view when liked and back otherwise, and sets the
     * caption; render passes playAnima false, so only a click plays the animation.
     */
    private fun checkStarStatus(playAnima:Boolean,isStar:Boolean) {
        if (isStar) {
            findViewById<ImageView>(R.id.adIvStar).visibility = View.GONE
            findViewById<SafeLottieAnimationView>(R.id.adLottieStar).visibility = View.VISIBLE
            if (playAnima) {
                findViewById<SafeLottieAnimationView>(R.id.adLottieStar).playAnimation()
            }
            findViewById<TextView>(R.id.adTvStartCount).text = "取消"
        } else {
            findViewById<ImageView>(R.id.adIvStar).visibility = View.VISIBLE
            findViewById<SafeLottieAnimationView>(R.id.adLottieStar).visibility = View.GONE
            findViewById<TextView>(R.id.adTvStartCount).text = "点赞"
        }
    }

    /**
     * Built lazily once per instance and reused across renders; the gradient runs left to right
     * through the five colors and is sized 100 by 100 after dp2px.
     */
    private val viewMaskDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE

            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                Color.parseColor("#B357CDFB"),//左
                Color.parseColor("#B33E94FA"),
                Color.parseColor("#B36A7BF5"),
                Color.parseColor("#B38889E3"),
                Color.parseColor("#333333")
            )
            setSize(100f.dp2px.toInt(), 100f.dp2px.toInt())
        }
    }
    /**
     * Label background, built once and reused, sized 80 by 21 after dp2px.
     */
    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE

            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                Color.parseColor("#57CDFB"),//左
                Color.parseColor("#600D3D"),
                Color.parseColor("#C5316F"),
                Color.parseColor("#FFF3ED"),
                Color.parseColor("#333333")
            )
            setSize(80f.dp2px.toInt(), 21f.dp2px.toInt())
        }
    }
    /**
     * All five stops share one color, so the gradient draws as a solid fill with a 1 stroke and a
     * 2 corner radius, both passed through dp2px.
     */
    private val llAudioBgDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE

            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                Color.parseColor("#ffffff"),//左
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff")
            )
            setStroke(1f.dp2px.toInt(), Color.parseColor("#ffffff"))
            cornerRadius = 2f.dp2px
        }
    }

    override fun getView(): View = this

    override fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol) {
        // Only the first ad is used; an empty list returns before any view is touched, which
        // leaves the previous content in place.
        val ad = ads.getOrNull(0) ?: return
        findViewById<TextView>(R.id.adTvLabel).background = adTvLabelDrawable
        // 3: video creative
        if(ad.getMediaType() == 3){
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.GONE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llAudioContainer).visibility = View.VISIBLE
            // For video, a 29 bottom margin leaves room for the audio container below the
            // description, against 14 for images; the as? cast skips layout params that are not
            // MarginLayoutParams.
            val marginLayoutParams = findViewById<TextView>(R.id.tvAdContent).layoutParams
            (marginLayoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = 29f.dp2px.toInt()
            }
            // When the ad has its own mute control, the custom icon and divider are hidden and no
            // click listener is attached.
            if(ad.hasBuiltinVideoMuteButton()){
                findViewById<ImageView>(R.id.adIvAudio).visibility = View.GONE//隐藏静音按钮，由sdk控制
                findViewById<View>(R.id.adViewLine).visibility = View.GONE
            }else{
                findViewById<ImageView>(R.id.adIvAudio).visibility = View.VISIBLE//开启，自己控制
                findViewById<View>(R.id.adViewLine).visibility = View.VISIBLE
                changeMutedStatue(ad)
                findViewById<ImageView>(R.id.adIvAudio).setOnClickListener {
                    // Flips the flag on the ad first and then redraws the icon from that flag, so
                    // the icon reflects the ad's state.
                    ad.setPlayMuted(!ad.hasPlayMuted())
                    changeMutedStatue(ad)
                }
            }
        }else{
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.VISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llAudioContainer).visibility = View.GONE
            val marginLayoutParams = findViewById<TextView>(R.id.tvAdContent).layoutParams
            (marginLayoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = 14f.dp2px.toInt()
            }
        }
        findViewById<View>(R.id.viewMask).background = viewMaskDrawable
        findViewById<LinearLayoutCompat>(R.id.llAudioContainer).background = llAudioBgDrawable
        findViewById<ImageView>(R.id.ivAdClosed).loadUrl(IMG_CLOSE)
        findViewById<ImageView>(R.id.adIvStar).loadUrl(IMG_UNSTAR)
        // A repeatCount of 0 plays the like animation once per click instead of looping it.
        findViewById<SafeLottieAnimationView>(R.id.adLottieStar).repeatCount = 0
        findViewById<SafeLottieAnimationView>(R.id.adLottieStar).setAnimationFromUrl(LOTTIE_STAR)
        // Restores the controls to the stored hasStar without animating.
        checkStarStatus(false,hasStar)
        // Both close controls delegate to the protocol; this view does not remove or hide itself.
        findViewById<ImageView>(R.id.ivAdClosed).setOnClickListener {
            protocol.doCloseAd()
        }
        findViewById<TextView>(R.id.tvAdClosed).setOnClickListener {
            protocol.doCloseAd()
        }
        findViewById<FrameLayout>(R.id.flStarContainer).setOnClickListener {
            // Toggles first and then redraws with animation, so a like plays the Lottie, while an
            // unlike only swaps back to the static star.
            hasStar = !hasStar
            checkStarStatus(true,hasStar)
        }
        val url = ad.getIconUrl()
        // A null or blank icon URL hides the logo; otherwise the logo loads through
        // ImageLoaderManager with a default strategy and empty callbacks.
        if (url.isNullOrBlank()) {
            findViewById<RatioImageView>(R.id.adIvLogo).visibility = View.GONE
        } else {
            findViewById<RatioImageView>(R.id.adIvLogo).visibility = View.VISIBLE
            val logoRequest = ImageRequestStrategy
                .Builder2(url, ImageStrategy.Builder().build())
                .build()
            ImageLoaderManager.loadImage(logoRequest,
                findViewById<RatioImageView>(R.id.adIvLogo), {
                }, {
                })
        }
        // A null title leaves only the at sign; for example, the title " Cat " is trimmed and
        // shown as "@Cat".
        findViewById<TextView>(R.id.tvAdTitle).text =
                "@${ad.getTitle()?.trim() ?: ""}"
        findViewById<TextView>(R.id.tvAdContent).text = ad.getDesc()?.trim() ?: ""

        // 绑定广告视图
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).also {
            // The logo is added as an extra clickable view, in addition to the title, description
            // and image registered below.
            it.addExtClickView(findViewById<RatioImageView>(R.id.adIvLogo))
        }.apply {
            // 注册描述文本
            setDescView(findViewById<TextView>(R.id.tvAdContent))
            // 注册标题文本
            setTitleView(findViewById<TextView>(R.id.tvAdTitle))
            // 注册图片广告
            setImageViews(*arrayOf(findViewById<ImageView>(R.id.ivAdImage)))
            // The ad is bound last, after every view has been registered with the container.
            setAdvNativeAd(ad)

        }
    }

}
