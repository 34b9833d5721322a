/*
 * Homepage list item, registered under the key homepage_banner_3, that hosts an HBBannerAdView for
 * the unit whose cache HomePageBannerAdCardPreload reads, drawn with its own layout and a
 * BorderHelper border. onCreate registers a local-city receiver and configures the border,
 * indicator, template and load listener, then shows the cached ad. refresh requests fresh ads on
 * each city broadcast and on resume once five minutes have passed since the last successful load.
 * The listener shows or hides the item via simpleAdapter.showView, and onDestroy unregisters the
 * receiver.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.com.zrent.app.R
import com.cytavel.adapter.compose.BaseSimpleLazyView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.advertbundle.utils.BorderHelper
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [BaseView::class], key = ["homepage_banner_3"])
class HomePageBannerAdapterV3 : BaseSimpleLazyView() {

    private val adUnitId: String = "11f4fe7bbbaa467ca6e4af1e8e82124f"

    /**
     * Last successful load time in milliseconds; while it is 0, onResume never refreshes.
     */
    private var time: Long = 0L
    override fun onViewCreate(): View {
        return LayoutInflater.from(requireAppcompatActivity())
            .inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_home_page_banner3, parent, false)
    }

    private var localCityReciver: BroadcastReceiver? = null
    /**
     * Creates the receiver only once; a failed registration is logged rather than thrown.
     */
    private fun registerLocalCityReceiver() {
        if (localCityReciver == null) {
            localCityReciver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {

                    localCity = intent?.getSerializableExtra("localCity") as LocalCityInfo
                    // Any city-change broadcast triggers a full reload through refresh.
                    refresh()
                }
            }
        }

        try {
            LocalBroadcastManager.getInstance(mView.context).registerReceiver(
                localCityReciver!!,
                IntentFilter("com.cytavel.userbundle.local_city")
            )
        } catch (e: Exception) {
            HiLogger.e(e.message)
        }
    }

    /**
     * Returns early when no receiver exists; unregister errors are logged.
     */
    private fun unregisterLocalCityReceiver() {
        try {
            if (localCityReciver == null) return
            LocalBroadcastManager.getInstance(mView.context).unregisterReceiver(
                localCityReciver!!
            )
        } catch (e: Exception) {
            HiLogger.e(e.message)
        }
    }

    private var localCity: LocalCityInfo? = null
    /**
     * Created in onCreate only when bannerView is found, and stays null otherwise.
     */
    private var borderHelper: BorderHelper? = null
    override fun onCreate() {
        super.onCreate()
        registerLocalCityReceiver()
        val bannerView = mView.findViewById<HBBannerAdView>(R.id.bannerView)
        bannerView?.let {
            borderHelper = BorderHelper(it.context,it)
            it.adUnitId = adUnitId
            // Rounded border with a 12dp radius and a 3dp width, both converted to pixels through
            // DpUtils, drawn at alpha 0.26.
            borderHelper?.setCornerRadius(DpUtils.dp2px(12F))
            borderHelper?.setBorderAlpha(0.26F)
            borderHelper?.setBorderWidth(DpUtils.dp2px(3F))
            val indicator = IndicatorView(it.context).apply {
                setIndicatorColor(ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a))
                    .setIndicatorSelectorColor(ContextCompat.getColor(context, R.color.ad_color_0088ff))
                    .setIndicatorStyle(0)
                    .setIndicatorRadius(1.2f)
                    .setIndicatorRatio(8f)
            }
            it.setIndicator(indicator)
            // Creatives with the template id temp_ai_text render with TicketTemplate.
            it.setCustomTemplate("temp_ai_text", TicketTemplate::class.java, null)
            it.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener() {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    logd("${mView.findViewById<HBBannerAdView>(R.id.bannerView)?.tag},message----:$message")
                    // Failures with codes 2 or 7 keep the current visibility; any other code hides
                    // the item.
                    if (errorCode != 2 && errorCode != 7) {
                        simpleAdapter.showView = false
                    }
                }

                override fun onAdLoaded() {
                    // Stores the load time that onResume compares against, then shows the item.
                    time = System.currentTimeMillis()
                    simpleAdapter.showView = true
                }

            })
            // Shows cached content first; fresh requests happen only in refresh.
            it.loadCacheAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLocalCityReceiver()
    }

    override fun onResume() {
        super.onResume()
        if (time <= 0) return
        // Minutes are counted by integer division: 4 minutes 59 seconds yields 4 and skips, while
        // exactly 5 minutes yields 5 and refreshes.
        if ((System.currentTimeMillis() - time) / 1000 / 60 < 5L) return
        refresh()
    }

    /**
     * A manually switched local city loads ads for its city and ad codes. Any other case,
     * including a null service or null info, calls loadAdAndCache without a location.
     */
    override fun refresh() {
        val localCityInfoService =
            HelloRouter.getService(ILocalCityInfoService::class.java)
        val localCityBean = localCityInfoService?.getLocalCityInfo(mView.context)

        localCityBean?.let {
            if (it.isManualSwitchSource) {
                val bannerView = mView.findViewById<HBBannerAdView>(R.id.bannerView)
                bannerView?.loadAdAndCacheFromAssignLocation(
                    it.cityCode,
                    it.adCode
                )
            } else {
                val bannerView = mView.findViewById<HBBannerAdView>(R.id.bannerView)
                bannerView?.let {
                    it.loadAdAndCache()
                }
            }
        } ?: run {
            val bannerView = mView.findViewById<HBBannerAdView>(R.id.bannerView)
            bannerView?.let {
                it.loadAdAndCache()
            }
        }
    }
}
