/*
 * A ConstraintLayout inflates a splash layout that holds an HBNewSplashAdViewV2, a bottom logo
 * container and a left logo image, and drives all three from an HBSplashElementBean.
 * showSplashPage checks the bean, adds the caller's bottom view, then gives the ad view an ad unit
 * and a listener before calling loadCacheAd. The listener resizes the ad view when it loads and
 * switches the logo areas when it renders, both by openScreenType. The caller gets loadSuccess
 * after rendering, or skip when the bean is unusable or the ad skips. The companion forwards
 * worker start and ad checks to HBNewSplashAdViewV2.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.utils.DpUtils
import com.cytavel.hellobikeatlas.R

class HBSplashPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        fun startWorker(adUnitId: String) {
            HBNewSplashAdViewV2.startWorker(adUnitId)
        }

        fun hasAdvert(adUnitId: String): Boolean {
            return HBNewSplashAdViewV2.hasAdvert(adUnitId)
        }
    }

    private var view: View? = null
    private var splashAdView: HBNewSplashAdViewV2? = null
    private var viewBottomLogo: RatioFrameLayout? = null
    private var ivLeftLogo: ImageView? = null

    init {
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search its children.
        view = LayoutInflater.from(context).inflate(R.layout.hb_ad_new_splash_view, this)
        splashAdView = view?.findViewById(R.id.splashAdView)
        viewBottomLogo = view?.findViewById(R.id.view_bottom_logo)
        ivLeftLogo = view?.findViewById(R.id.iv_left_logo)
    }

    /**
     * Takes the larger display dimension, so the value is the portrait height even in landscape;
     * it is used only when this view has not been measured yet.
     */
    private fun getScreenHeight(): Int {
        return Math.max(
            HBUIDisplayHelper.getScreenWidth(context),
            HBUIDisplayHelper.getScreenHeight(context)
        )
    }

    private fun createBottomLogoArea(view: View) {
        // Each call adds another child, so calling showSplashPage more than once stacks bottom
        // views in the container.
        viewBottomLogo?.addView(view)
    }

    private fun onSkipView() {
        splashAdView?.onDestroy()
    }

    /**
     * Tearing down the ad view here is the same step as a skip.
     */
    fun onDestroy() {
        onSkipView()
    }

    fun showSplashPage(
        bean: HBSplashElementBean?,
        bottomView: View,
        loadSuccess: (() -> Unit)? = null,
        skip: (() -> Unit)? = null
    ) {
        // Skips without loading when the bean is null, its ad unit id is null or empty, or its
        // logo resource is 0.
        if (bean?.adUnitId.isNullOrEmpty() || bean == null || bean.logoImage == 0) {
            skip?.invoke()
            return
        }
        val logoIcon = bean.logoImage
        if (bean.defaultShowBottomView) {
            viewBottomLogo?.visible()
        } else {
            viewBottomLogo?.gone()
        }
        ivLeftLogo?.apply {
            // The left logo starts hidden; onSplashRenderSuccess shows it only for type 1
            // creatives.
            gone()
            setImageResource(logoIcon!!)
        }
        createBottomLogoArea(bottomView)
        splashAdView?.apply {
            setAdUnitId(bean?.adUnitId)
            setOnSplashListener(object : OnSplashPageListener {
                override fun onSplashLoaded(splashView: View?, creative: HBAdCreativeBean?) {
                    creative?.ext?.openScreenConfig?.also {
                        when (it.openScreenType.toInt()) {
                            // full screen
                            1 -> {
                                // Height is 0 before the first layout pass, so the screen height
                                // stands in.
                                var curHeight = this@HBSplashPageView.height
                                if (curHeight == 0) {
                                    curHeight = getScreenHeight()
                                }
                                if (curHeight != 0 && splashView != null) {
                                    val params = splashView.layoutParams
                                    params?.apply {
                                        height = curHeight
                                    }
                                    splashView.layoutParams = params
                                }
                            }
                            // leaves room for the bottom logo area
                            2 -> {
                                // Type 2 resizes only when the bean hides the bottom view by
                                // default; otherwise the ad view keeps its layout height.
                                if (bean?.defaultShowBottomView == false) {
                                    var curHeight = this@HBSplashPageView.height
                                    if (curHeight == 0) {
                                        curHeight = getScreenHeight()
                                    }
                                    if (curHeight != 0 && splashView != null) {
                                        val params = splashView.layoutParams
                                        params?.apply {
                                            // Leaves 90dp for the bottom area: for example, with a
                                            // 2000px height and dp2px giving 270px, the ad view
                                            // becomes 1730px tall.
                                            height = curHeight - DpUtils.dp2px(90f)
                                        }
                                        splashView.layoutParams = params
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onSkip() {
                    skip?.invoke()
                }

                override fun onSplashRenderSuccess(creative: HBAdCreativeBean?) {
                    creative?.ext?.openScreenConfig?.also {
                        when (it.openScreenType.toInt()) {
                            1 -> {
                                // A full-screen ad hides the bottom area and shows the small left
                                // logo instead.
                                viewBottomLogo?.gone()
                                ivLeftLogo?.visible()
                            }
                            2 -> {
                                viewBottomLogo?.visible()
                                ivLeftLogo?.gone()
                            }
                        }
                    }
                    // Runs after render in every case, including when openScreenConfig is missing
                    // or the type is neither 1 nor 2.
                    loadSuccess?.invoke()
                }
            })
            // Loading starts only after the ad unit and listener are set, so load and render
            // callbacks reach the listener above.
            loadCacheAd()
        }
    }
}
