/*
 * Runs the home-page interstitial ad as one step of a home dialog chain. intercept builds an
 * HBInsertAdView once, with a listener bound to that call's context and callback, and then
 * requestData either cancels at once or starts a load. The listener decides what happens after
 * loading. If new data arrived, it reloads. Otherwise it shows the dialog only while
 * callback.shouldKeepShowing holds. When the listener's onCancel fires, it reports whether the ad
 * was clicked. adView is the shared state: it is non-null while a request is open and is cleared
 * when the request ends.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

class HomeCrossInsertDialogHandler: IHomeDialogHandler, IDialogContainerListener {
    /**
     * Lazy, so the city service is looked up on the first requestData call; if the property is
     * null, requestData falls back to loadAd.
     */
    private val locationManagerDelegate = lazy { BundleServiceManager.USER.localCityInfoService }
    private val locationManager: ILocalCityInfoService? by locationManagerDelegate

    /**
     * Volatile so that a write from onNewDataArrived is visible to the thread running
     * onAdSuccessToLoad.
     */
    @Volatile
    private var newDataArrive = false      // 有新数据到达时，广告加载成功后重新请求，不展示旧弹窗

    /**
     * initAdView builds a view only when this is null, so clearing it when a request ends lets the
     * next intercept bind a new listener to its own callback; a stale view would keep reporting to
     * the first callback.
     */
    private var adView: HBInsertAdView? = null

    /**
     * Tracks an expose event carrying the reason code under popup_noshow; requestData uses it with
     * code 0 when mutual exclusion blocks the ad.
     */
    private fun buryBlockExposeEvent(unShownCode: Int) {
        val exposeEvent = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        exposeEvent.putBusinessInfo("popup_noshow", unShownCode.toString())
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * The listener captures context and callback from this call, and later calls reuse it until
     * adView is cleared.
     */
    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        if (adView == null) {
            val mAdView = HBInsertAdView(context).apply {
                adUnitId = "dbaf9c17f5da47e5b0ccee4fd707f5b2"
            }
            adView = mAdView
            adView?.setOnAdInsertEventListener(
                object : AdInsertEventListener() {
                    // Set once showDialog has returned for the dialog. A later load failure then
                    // reports nothing and leaves adView alone.
                    private var dialogShown = false    // dialog是不是成功展示了
                    // Any of the three click callbacks sets this, and onCancel then reports
                    // onDisappearAndToNextPage instead of onDisappear.
                    private var adClicked = false   // 广告是否被点击过
                    private var adapter: IAdsResponseAdapter? = null

                    // Before the dialog is shown, a failure ends this step with the ad's message
                    // as the reason and frees adView for the next intercept.
                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        if (!dialogShown) {
                            callback.onCanceled(reason = message)
                            adView = null
                        }
                    }

                    override fun onAdSuccessToLoad(dialog: Dialog) {
                        super.onAdSuccessToLoad(dialog)
                        try {
                            // The freshly loaded dialog is dropped, the flag is reset first so
                            // each arrival causes one reload, and adView is kept because
                            // requestData loads through it again.
                            if (newDataArrive) {
                                newDataArrive = false
                                requestData(context, callback)
                            } else {
                                // The load is asynchronous, so the page state is checked now
                                // rather than when the request started.
                                if (callback.shouldKeepShowing()) {
                                    showDialog(dialog, context)
                                    // Set only after showDialog returns, so a throw inside show
                                    // still reaches onCanceled in the catch.
                                    dialogShown = true
                                    callback.onShow()
                                    adView = null
                                } else {
                                    callback.onCanceled(reason = "页面不可见")
                                    adView = null
                                }
                            }
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                            adView = null
                            if (!dialogShown) {
                                runCatching { callback.onCanceled(reason = ex.message) }
                            }
                        }
                    }

                    override fun onCancel() {
                        super.onCancel()
                        try {
                            if (adClicked) {
                                callback.onDisappearAndToNextPage()
                            } else {
                                callback.onDisappear()
                            }
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                        }
                    }

                    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                        super.onAdClicked(position, creative)
                        adClicked = true
                    }

                    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                        super.onAdClicked(view, position, creative)
                        adClicked = true
                    }

                    override fun onAdInnerClick(url: String) {
                        super.onAdInnerClick(url)
                        adClicked = true
                    }

                    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                        super.onAdInteractiveResult(adapter)
                        this.adapter = adapter
                    }
                }
            )
        }
    }

    /**
     * Called from intercept and again on reload; when isMutual and hasShownMutual are both true it
     * records code 0, cancels and clears adView without loading.
     */
    private fun requestData(context: Context, callback: IHomeDialogCallback) {
        // 互斥检测是否须要阻止广告弹出
        if (HBMobileAds.isMutual && HBMobileAds.hasShownMutual) {
            buryBlockExposeEvent(0)
            callback.onCanceled(reason = "开屏弹窗互斥")
            adView = null
            return
        }

        val localCityInfo = locationManager?.getLocalCityInfo(context)
        adView?.run {
            // Only a manually switched city loads with that city's cityCode and adCode; a missing
            // service, null info or an automatic source uses loadAd.
            if (localCityInfo != null && localCityInfo.isManualSwitchSource) {
                loadAdFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
            } else {
                loadAd()
            }
        }
    }

    /**
     * Skips showing on an Activity that is finishing, because a dialog window cannot be attached
     * to it; other Context types always show.
     */
    private fun showDialog(hbDialog: Dialog, context: Context) {
        if (context is Activity && context.isFinishing) return
        hbDialog.show()
    }

    /**
     * initAdView must run first, since requestData loads through adView.
     */
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    override fun onDestroy() {
    }

    /**
     * If no load is in flight, the flag stays set, and the next successful load triggers one
     * reload.
     */
    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onPageHide() {
    }
}
