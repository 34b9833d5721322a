/*
 * Shows the home-page interstitial ad as a home dialog step, through the same intercept,
 * requestData and listener flow as the cross-insert handler but with a different ad unit. This
 * handler tracks no clicks and reports onDisappear from the dialog's dismiss listener. Every load
 * failure cancels the step. adView is cleared when a request ends, so the next intercept builds a
 * view bound to its new callback.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Registered with the router as an IHomeDialogHandler under the key marketAd, so a lookup by that
 * key yields this class.
 */
@RouterService(interfaces = [IHomeDialogHandler::class], key = ["marketAd"])
class HomeInsertDialogHandler : IHomeDialogHandler, IDialogContainerListener {

    private val locationManagerDelegate = lazy { BundleServiceManager.USER.localCityInfoService }
    private val locationManager: ILocalCityInfoService? by locationManagerDelegate

    @Volatile
    private var newDataArrive = false      // 有新数据到达时，广告加载成功后重新请求，不展示旧弹窗

    /**
     * Non-null while a request is open, and initAdView reuses it only then; it is cleared on show,
     * cancel and failure so the next listener binds to the new callback.
     */
    private var adView: HBInsertAdView? = null

    private fun buryBlockExposeEvent(unShownCode: Int) {
        val exposeEvent = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        exposeEvent.putBusinessInfo("popup_noshow", unShownCode.toString())
        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * The listener captures this call's context and callback, and later intercepts keep them while
     * adView stays set.
     */
    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        if (adView == null) {
            val mAdView = HBInsertAdView(context).apply {
                adUnitId = "d60735f0138f4c4191b2c9871e2c16fb"
            }
            adView = mAdView
            adView?.run {
                setOnAdInsertEventListener(
                        object : AdInsertEventListener() {
                            override fun onAdSuccessToLoad(dialog: Dialog) {
                                // The loaded dialog is discarded in favor of a new request; the
                                // flag is reset first so one arrival triggers one reload.
                                if (newDataArrive) {
                                    newDataArrive = false
                                    requestData(context, callback)
                                } else {
                                    if (callback.shouldKeepShowing()) {
                                        showDialog(dialog, context)
                                        // The dismiss listener is attached after show, so every
                                        // later dismissal reports onDisappear whether or not the
                                        // ad was clicked.
                                        dialog.setOnDismissListener {
                                            callback.onDisappear()
                                        }
                                        callback.onShow()
                                        adView = null
                                    } else {
                                        callback.onCanceled(reason = "页面不可见")
                                        adView = null
                                    }
                                }
                            }

                            // Cancels regardless of whether a dialog was already shown, and frees
                            // adView.
                            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                                callback.onCanceled(reason = message)
                                adView = null
                            }
                        }
                )
            }
        }
    }

    /**
     * When mutual exclusion is active and has already shown, it records code 0 and cancels without
     * loading; otherwise it loads by manual city or by default.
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
            if (localCityInfo != null && localCityInfo.isManualSwitchSource) {
                loadAdFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
            } else {
                loadAd()
            }
        }
    }

    /**
     * A finishing Activity cannot host a new dialog window, so show is skipped there.
     */
    private fun showDialog(hbDialog: Dialog, context: Context) {
        if (context is Activity && context.isFinishing) return
        hbDialog.show()
    }

    /**
     * initAdView must come first, because requestData loads through adView.
     */
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    override fun onDestroy() {
    }

    /**
     * The flag is consumed by the next successful load, which then reloads instead of showing.
     */
    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onPageHide() {
    }
}
