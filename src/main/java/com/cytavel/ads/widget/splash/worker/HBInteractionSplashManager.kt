/*
 * Builds an interactive overlay on a splash ad: either a button or an area that reacts to taps or
 * an upward swipe, picked by the creative's openScreenConfig.interactionType.
 * initInteractionSplash dispatches to one of two builders. Each builder detaches the previously
 * shown overlay, inflates a layout and loads its artwork through initInteractionImage. It then
 * routes input to interactionFinished and remembers the new view. Text is revealed only after the
 * artwork reports success through SplashConfigListener, and the caller's block runs only when the
 * creative has a non-blank link.
 */
package com.cytavel.ads.widget.splash.worker

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.magiccube.utils.LottieHelper
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs

internal class HBInteractionSplashManager {
    /**
     * Y position in pixels of the last ACTION_DOWN, read again on ACTION_UP to measure the swipe,
     * so one instance tracks one gesture at a time.
     */
    private var downY = 0
    private var layoutInflater: LayoutInflater? = null
    /**
     * Overlay currently attached; kept so the next build can remove it before adding another,
     * keeping repeated calls from stacking overlays.
     */
    private var view: View? = null

    private fun showInteractionButton(
        configBean: HBAdCreativeBean.OpenScreenConfigBean,
        rootView: ViewGroup,
        creativebean: HBAdCreativeBean?,
        interactionBlock: () -> Unit
    ) {
        loge("showInteractionButton")
        initView()
        // The inflater is created from the first root's context and reused on later calls, even
        // when a different root is passed.
        val layoutInflater = layoutInflater ?: LayoutInflater.from(rootView.context).apply {
            layoutInflater = this
        }

        // Inflated without attaching, so layout params come from rootView while the view is added
        // only after it is fully set up.
        val view = layoutInflater.inflate(R.layout.hb_ad_splash_config_button, rootView, false)

        val btnContentLl: LinearLayout? = view.findViewById(R.id.btnContentLl)
        val btnContentTv: TextView? = view.findViewById(R.id.btnContentTv)
        val backLottieView: SafeLottieAnimationView? = view.findViewById(R.id.backLottieView)
        val backIv: ImageView? = view.findViewById(R.id.backIv)
        val arrowIv: ImageView? = view.findViewById(R.id.arrowIv)


        // This return comes after inflating but before addView, so the new view is dropped and the
        // stored view stays the old, already detached one.
        if (TextUtils.isEmpty(configBean.buttonImageUrl)) {
            return
        }

        btnContentTv?.includeFontPadding = false

        configBean.buttonText?.let {
            btnContentTv?.text = it
        }

        initInteractionImage(
            configBean.buttonImageUrl,
            configBean.buttonImageType,
            backLottieView,
            backIv,
            object : SplashConfigListener {
                override fun loadSuccess() {
                    // Only configType 1 reveals the text row on load; for other values it keeps
                    // whatever visibility the layout gives it.
                    if (configBean.configType == 1) {
                        // post queues the visibility change on the view's UI thread instead of
                        // applying it inside the loader callback.
                        btnContentLl?.post {
                            btnContentLl?.isVisible = true
                        }
                    }
                }

            }
        )

        view.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                interactionFinished(creativebean, interactionBlock)
            }
        })

        // The same converted color tints the text and the arrow; SRC_IN keeps the arrow's shape
        // and alpha but replaces its color.
        configBean.buttonTintColor?.let {
            btnContentTv?.setTextColor(HBAdSplashManager.rgba2Color(it))
            arrowIv?.setColorFilter(HBAdSplashManager.rgba2Color(it), PorterDuff.Mode.SRC_IN)
        }

        rootView.addView(view)

        this.view = view
    }

    private fun initInteractionImage(
        buttonImageUrl: String?,
        buttonImageType: Int,
        lottieView: SafeLottieAnimationView?,
        imageView: ImageView?,
        configListener: SplashConfigListener
    ) {
        buttonImageUrl?.let { url ->
            loge("buttonImageUrl: $url")
            // Looks for a cached file named after the URL's hash; a null or empty result means no
            // local copy, so loading falls back to the URL.
            val indexUrl = FileUtils.getAbsoluteFileName(abs(url.hashCode()).toString())
            // Type 2 is a Lottie animation; any other value is treated as a static image.
            if (buttonImageType == 2) {
                loge("lottie: ")
                lottieView?.apply {
                    isVisible = true
                    if (indexUrl.isNullOrEmpty()) {
                        setAnimationFromUrl(url)
                    } else {
                        // If the cached file is missing or unreadable the exception is caught and
                        // the animation loads from the URL instead.
                        try {
                            val fileExt = LottieHelper.getCacheKey(url)
                            setAnimation(FileInputStream(File(indexUrl)), fileExt)
                        } catch (e: Exception) {
                            setAnimationFromUrl(url)
                        }
                    }
                    repeatCount = ValueAnimator.INFINITE
                    playAnimation()
                    // Success is reported when the composition has loaded, which gates the text
                    // shown by the caller's listener.
                    addLottieOnCompositionLoadedListener {
                        configListener.loadSuccess()
                    }
                    // Failures are swallowed, so loadSuccess never fires and the dependent text
                    // stays hidden.
                    setFailureListener {}
                }
            } else {
                // Prefers the local cached path over the network URL.
                val imageUrl = if (indexUrl.isNullOrEmpty()) {
                    url
                } else {
                    indexUrl
                }
                imageView?.apply {
                    isVisible = true
                    // Two callbacks are passed; only the second one reports loadSuccess, and the
                    // first does nothing.
                    ImageLoaderManager.loadImage(
                        ImageRequestStrategy.create(imageUrl),
                        this,
                        { },
                        { configListener.loadSuccess() }
                    )
                }
            }
        }
    }

    /**
     * Removes the stored overlay from its parent; nothing happens when no overlay is stored or it
     * is already detached.
     */
    private fun initView() {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Routes a lazy click on the given view through interactionFinished; a null view is ignored.
     */
    private fun clickSplashAdsButton(
        view: View?,
        creativebean: HBAdCreativeBean?,
        interactionBlock: () -> Unit
    ) {
        view?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                interactionFinished(creativebean, interactionBlock)
            }
        })
    }

    /**
     * The swipe listener consumes touches without calling performClick, hence the suppression.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showInteractionConfigArea(
        configBean: HBAdCreativeBean.OpenScreenConfigBean,
        rootView: ViewGroup,
        creativebean: HBAdCreativeBean?,
        interactionBlock: () -> Unit
    ) {
        loge("showInteractionConfigArea")
        initView()
        val layoutInflater = layoutInflater ?: LayoutInflater.from(rootView.context).apply {
            layoutInflater = this
        }

        val view =
            layoutInflater.inflate(R.layout.hb_ad_splash_interaction_config_area, rootView, false)
        val interactionFrame: FrameLayout? = view.findViewById(R.id.interaction_frame)
        val btnContentTv: TextView? = view.findViewById(R.id.interaction_content_tv)
        val interactionLottieView: SafeLottieAnimationView? =
            view.findViewById(R.id.interaction_lottie_view)
        val interactionIcon: ImageView? = view.findViewById(R.id.interaction_icon)
        val arrowTv: TextView? = view.findViewById(R.id.interaction_arrow_tv)

        configBean.buttonText?.let {
            btnContentTv?.text = it
        }
        configBean.buttonBottomText?.let {
            arrowTv?.text = it
        }

        // The cast requires the arrow's parent to be a LinearLayout; openScreenType 1 lifts it by
        // 48dp converted to pixels, otherwise the margin is zero.
        arrowTv?.let {
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                if (configBean.openScreenType == 1) {
                    this.bottomMargin = DpUtils.dp2px(48F)
                } else {
                    this.bottomMargin = 0
                }
            }
        }

        initInteractionImage(
            configBean.buttonImageUrl,
            configBean.buttonImageType,
            interactionLottieView, interactionIcon,
            object : SplashConfigListener {
                override fun loadSuccess() {
                    loge("loadSuccess")
                    // Text and arrow appear together only once the artwork has loaded.
                    btnContentTv?.post {
                        btnContentTv.isVisible = true
                        arrowTv?.isVisible = true
                    }
                }
            }
        )

        // Type 2 makes the frame, text and arrow each clickable; type 3 listens for a swipe on the
        // whole view; any other value leaves no input handling.
        when (configBean.interactionType) {
            2 -> {
                clickSplashAdsButton(interactionFrame, creativebean, interactionBlock)
                clickSplashAdsButton(btnContentTv, creativebean, interactionBlock)
                clickSplashAdsButton(arrowTv, creativebean, interactionBlock)
            }
            3 -> {
                // Returning true consumes every touch on this view.
                view.setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downY = event.y.toInt()
                        }
                        MotionEvent.ACTION_UP -> {
                            val curY = event.y.toInt()
                            // Screen y grows downward, so an upward move gives a positive
                            // distance: down at 500 and up at 380 gives 120 and triggers, while up
                            // at 420 gives 80 and does nothing.
                            val distance = downY - curY
                            // an upward swipe of more than 100px triggers the interaction
                            if (distance > 100) {
                                interactionFinished(creativebean, interactionBlock)
                            }

                        }
                    }
                    true
                }
            }
        }

        configBean.buttonTintColor?.let {
            btnContentTv?.setTextColor(HBAdSplashManager.rgba2Color(it))
            arrowTv?.setTextColor(HBAdSplashManager.rgba2Color(it))
        }

        rootView.addView(view)

        this.view = view
    }

    /**
     * Common endpoint for every click and swipe path.
     */
    private fun interactionFinished(
        creativebean: HBAdCreativeBean?,
        interactionBlock: () -> Unit
    ) {
        val url = creativebean?.link

        // Without a non-blank link the interaction is ignored and the caller's block never runs.
        if (url.isNullOrBlank()) {
            return
        }
        interactionBlock.invoke()
    }

    fun initInteractionSplash(
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean?,
        interactionBlock: () -> Unit
    ) {
        // Nothing is built when the creative, its ext or its config is null.
        val configBean = creativeBean?.ext?.openScreenConfig ?: return

        // Types other than 1, 2 and 3 build nothing and leave any earlier overlay attached.
        when (configBean.interactionType) {
            1 -> {
                showInteractionButton(configBean, viewGroup, creativeBean, interactionBlock)
            }
            2, 3 -> {
                showInteractionConfigArea(configBean, viewGroup, creativeBean, interactionBlock)
            }
        }

    }

    /**
     * Callback the image loaders use to tell a builder that artwork is ready, so it can reveal
     * dependent text.
     */
    interface SplashConfigListener {
        fun loadSuccess()
    }
}
