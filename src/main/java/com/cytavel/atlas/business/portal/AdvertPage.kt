/*
 * Shows a splash advert inside a container of the home activity, then tells that activity to move
 * on when the advert is skipped or cannot be shown. loadAdvert saves the activity as the finish
 * callback and reports an exposure event when a scheme URL is present. With strategy 101 it
 * finishes at once; otherwise it inflates the splash layout and starts the advert. releaseAdvert
 * destroys the splash view and calls onSkip, and both are held by weak references so this object
 * does not keep them alive.
 */
package com.cytavel.atlas.business.portal

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.advertbundle.splash.AdvertFinishCallBack
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ExposeEvent

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

internal object AdvertPage {

    private var advertFinishCallBackRef: WeakReference<AdvertFinishCallBack>? = null
    private var splashPageViewRef: WeakReference<HBSplashPageView>? = null

    /**
     * 默认不开启运营页
     */
    @JvmStatic
    fun isAdvertEnabled() = false

    fun loadAdvert(homeActivity: AppCompatActivity, localContainer: ViewGroup) {
        try {
            // Fails if the activity does not implement AdvertFinishCallBack; the catch below
            // rethrows with a clearer message.
            advertFinishCallBackRef = WeakReference(homeActivity as AdvertFinishCallBack)

            val mutualData = HBMobileAds
            if (mutualData.schemeUrl.isNotBlank()) {
                val event: BaseUbtEvent = ExposeEvent(
                    "market", "component_default_page", "market_splash", "market_splash", 1
                )
                event.putBusinessInfo("schema_url", mutualData.schemeUrl)
                HiUBT.getInstance().report(event)
            }
            // 策略101：直接跳过
            if (mutualData.strategy == 101) {
                // On a first call no splash view exists yet, so only the activity's onSkip runs.
                releaseAdvert()
            } else {
                val splashLayout =
                    LayoutInflater.from(homeActivity)
                        .inflate(com.cytavel.hellobikeatlas.R.layout.ad_fragment_splash_advert_v2, null)
                // An empty listener makes the layout take clicks, so taps do not reach views
                // underneath the splash.
                splashLayout.setOnClickListener {}

                localContainer.addView(splashLayout)
                splashPageViewRef = WeakReference(splashLayout.findViewById(cn.com.zrent.app.R.id.splashView))

                // Runs only if the layout contains the splashView id and the view is still
                // referenced.
                splashPageViewRef?.get()?.let { view ->
                    val adKey = "YOUR_AD_UNIT_ID"
                    val logo = cn.com.zrent.app.R.drawable.app_transparent

                    val adBean = HBSplashElementBean().apply {
                        adUnitId = adKey
                        logoImage = logo
                    }
                    val bottomLogo = LayoutInflater.from(homeActivity)
                        .inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_bottom_logo, null)

                    view.showSplashPage(adBean, bottomLogo, {
                        //广告可展示
                        HBMobileAds.hasShownMutual = true
                        logd("开屏广告加载成功！！")
                    }, {
                        //广告不可展示
                        releaseAdvert()
                    })
                }
            }
        } catch (e: ClassCastException) {
            // Catches any ClassCastException in the block, not only the one from the cast, and
            // rethrows it with this message.
            throw ClassCastException("$homeActivity must implement AdvertFinishCallBack")
        }
    }

    /**
     * Destroys the view before notifying the activity; each step is skipped when its reference is
     * missing or already cleared.
     */
    private fun releaseAdvert() {
        splashPageViewRef?.get()?.onDestroy()
        advertFinishCallBackRef?.get()?.onSkip()
    }
}
