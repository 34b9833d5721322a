/*
 * Homepage list item, registered under the key homepage_banner, that hosts an HBBannerAdView for a
 * fixed ad unit. onCreate registers a local-city broadcast receiver and sets up the indicator, a
 * custom template and a load listener, then shows the cached ad. The listener shows or hides the
 * item through simpleAdapter.showView and records when a load succeeds. Fresh ads are requested by
 * refresh, which runs on each city broadcast and on resume once five minutes have passed since the
 * last successful load. onDestroy unregisters the receiver.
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
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [BaseView::class], key = ["homepage_banner"])
class HomePageBannerAdapterImp : BaseSimpleLazyView() {

    private val adUnitId: String = "11ab9b9041ac437681c88930ec52182d"

    /**
     * Time of the last successful load in milliseconds; 0 means none yet, which keeps onResume
     * from refreshing.
     */
    private var time: Long = 0L
    override fun onViewCreate(): View {
        return LayoutInflater.from(requireAppcompatActivity())
            .inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_home_page_banner, parent, false)
    }

    private var localCityReciver: BroadcastReceiver? = null
    /**
     * The receiver is built once and reused; a registration failure is logged rather than thrown.
     */
    private fun registerLocalCityReceiver() {
        if (localCityReciver == null) {
            localCityReciver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {

                    localCity = intent?.getSerializableExtra("localCity") as LocalCityInfo
                    // Each city-change broadcast reloads the banner through refresh.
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
     * Does nothing if the receiver was never created; errors during unregistering are logged.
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
    override fun onCreate() {
        super.onCreate()
        registerLocalCityReceiver()
        // If the layout lacks bannerView, nothing is configured and no ad loads.
        val bannerView = mView.findViewById<HBBannerAdView>(R.id.bannerView)
        bannerView?.let {
            it.adUnitId = adUnitId

            val indicator = IndicatorView(it.context).apply {
                setIndicatorColor(ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a))
                    .setIndicatorSelectorColor(ContextCompat.getColor(context, R.color.ad_color_0088ff))
                    .setIndicatorStyle(0)
                    .setIndicatorRadius(1.2f)
                    .setIndicatorRatio(8f)
            }
            it.setIndicator(indicator)
            // Creatives with the template id temp_ai_text render through TicketTemplate.
            it.setCustomTemplate("temp_ai_text", TicketTemplate::class.java, null)
            it.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener() {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    logd("${mView.findViewById<HBBannerAdView>(R.id.bannerView)?.tag},message----:$message")
                    // Error codes 2 and 7 leave the item's visibility as it was; every other
                    // failure hides it.
                    if (errorCode != 2 && errorCode != 7) {
                        simpleAdapter.showView = false
                    }
                }

                override fun onAdLoaded() {
                    // Recording this time is what later lets onResume trigger a refresh.
                    time = System.currentTimeMillis()
                    simpleAdapter.showView = true
                }

            })
            // Shows the cached ad first; this class requests fresh ads only in refresh.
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
        // Elapsed minutes use integer division: 299,999 ms gives 4 and returns early, while
        // 300,000 ms gives 5 and refreshes.
        if ((System.currentTimeMillis() - time) / 1000 / 60 < 5L) return
        refresh()

    }

    /**
     * With a manually switched local city, loads ads for its city and ad codes. Otherwise, or when
     * the service or its info is null, calls loadAdAndCache without a location.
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
