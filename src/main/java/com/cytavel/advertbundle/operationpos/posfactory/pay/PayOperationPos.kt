/*
 * Loads the banner for one payment-result scene and shows it as this operation position's view.
 * loadPosInfo starts a request on coroutineSupport with priority and the scene index, and
 * bindBannerInfo turns a successful reply into a PayBannerView. It then records an exposure and
 * installs a click handler that records the click and opens the scene-tagged H5 url. The
 * PaySceneEnum value picks the page name, resource id and url parameters. The context must be a
 * LifecycleOwner, so that ON_DESTROY reaches onDestroy and calls coroutineSupport.destroy.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.api.PayBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.view.PayBannerView
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.AdvertH5Helper
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 *
 * @Description: 充值成功、提现成功后的广告位
 *
 */
internal class PayOperationPos(val context: Context, val paySceneEnum: PaySceneEnum) : OperationPos(), LifecycleObserver {

    private val coroutineSupport = CoroutineSupport()

    /**
     * The observer is added on the main thread. When constructed off it, registration is posted to
     * the main looper and happens after the constructor returns. If context is not a
     * LifecycleOwner, the cast throws, the error is only printed, and onDestroy is never invoked.
     */
    init {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    try {
                        (context as LifecycleOwner).lifecycle.addObserver(this)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only if init managed to register this observer on the context's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        coroutineSupport.destroy()
    }

    private fun trackClick(guid: String?, title: String?) {
        // Null guid or title become empty strings because the map holds non-null values.
        // resourceType is always "2".
        val map = hashMapOf<String, String>(
            "contentId" to (guid ?: ""),
            "contentName" to (title ?: ""),
            "resourceId" to getResourceId(),
            "resourceType" to "2"
        )
        AdUbtUtils.trackClick("营销", getPageName(), getResourceId(), map)
    }

    /**
     * Exposure reports the same guid and title under flagType and flagValue, and carries no
     * resource id, unlike the click map.
     */
    private fun trackExposure(guid: String?, title: String?) {
        val map = hashMapOf<String, String>(
            "flagType" to (guid?:""),
            "flagValue" to (title?:"")
        )
        AdUbtUtils.trackExposure("营销", getPageName(), map)

    }

    /**
     * The when covers all four scenes with no else, so a new PaySceneEnum value needs a branch
     * here, in getPageName and in getResourceId. For example, BALANCE_WITHDRAWAL adds
     * accessOrign=APP_accountbalance_withdraw_success and payScenes=accountbalance_withdraw to the
     * url.
     */
    private fun buildH5Url(url: String?): String {
        return when (paySceneEnum) {
            PaySceneEnum.BALANCE_RECHARGE -> {
                AdvertH5Helper.addUrlParam(url, "accessOrign", "APP_charge_success", "payScenes", "charge")
            }
            PaySceneEnum.BALANCE_WITHDRAWAL -> {
                AdvertH5Helper.addUrlParam(url, "accessOrign", "APP_accountbalance_withdraw_success", "payScenes", "accountbalance_withdraw")
            }
            PaySceneEnum.RED_PACKET_WITHDRAWAL -> {
                AdvertH5Helper.addUrlParam(url, "accessOrign", "APP_redpocket_withdraw_success", "payScenes", "redpocket_withdraw")
            }
            PaySceneEnum.SWITCH_TO_BALANCE -> {
                AdvertH5Helper.addUrlParam(url, "accessOrign", "APP_redpocket_trans_to_reward", "payScenes", "redpocket_trans_to_reward")
            }
        }
    }

    /**
     * The same page name is used for both click and exposure tracking.
     */
    private fun getPageName(): String {
        return when (paySceneEnum) {
            PaySceneEnum.BALANCE_RECHARGE -> {
                "APP_充值成功页_banner"
            }
            PaySceneEnum.BALANCE_WITHDRAWAL -> {
                "APP_余额提现成功页_banner"
            }
            PaySceneEnum.RED_PACKET_WITHDRAWAL -> {
                "APP_红包提现成功页_banner"
            }
            PaySceneEnum.SWITCH_TO_BALANCE -> {
                "APP_红包转余额成功页_banner"
            }
        }
    }

    /**
     * Passed to AdUbtUtils.trackClick and also placed in the click map as resourceId.
     */
    private fun getResourceId(): String {
        return when (paySceneEnum) {
            PaySceneEnum.BALANCE_RECHARGE -> {
                "topup_paysucc_b01"
            }
            PaySceneEnum.BALANCE_WITHDRAWAL -> {
                "balance_withdraw_b01"
            }
            PaySceneEnum.RED_PACKET_WITHDRAWAL -> {
                "redpocket_withdraw_b01"
            }
            PaySceneEnum.SWITCH_TO_BALANCE -> {
                "redpocket_trans_to_reward_b01"
            }
        }
    }

    private fun bindBannerInfo(payBannerInfo: PayBannerInfo, callBack: LoadCallBack?) {

        val list: List<PayBannerOperationPos>? = payBannerInfo.payOperationPos

        // A null or empty list builds no view and records no exposure, but onLoadSuccess below is
        // still called.
        if (list != null && list.isNotEmpty()) {

            // Only the first entry is shown; any further entries are ignored.
            val bottomBannerOperationPos = list[0]

            // The view is created once and reused, so repeated loads update the same banner.
            if (mainView == null) {
                mainView = PayBannerView(context)
            }
            // Assumes mainView, if already set, is a PayBannerView; any other type makes this cast
            // throw.
            val payBannerView = mainView as PayBannerView
            payBannerView.setBannerInfo(bottomBannerOperationPos.message, bottomBannerOperationPos.posPicUrl)
            trackExposure(bottomBannerOperationPos?.guid, bottomBannerOperationPos?.title)

            val clickView = mainView as PayBannerView
            // Replaced on every bind, so a click always opens the entry from the latest load.
            clickView.clickListener = object : PayBannerView.PayBannerOnClickListener {
                override fun onClick(view: View) {
                    trackClick(bottomBannerOperationPos?.guid, bottomBannerOperationPos?.title)
                    Advert.openWeb(context, WebStarter.create(context).setUrl(buildH5Url(bottomBannerOperationPos?.url)))
                }
            }
        }
        callBack?.onLoadSuccess(this@PayOperationPos)
    }

    fun loadPosInfo(callBack: LoadCallBack?) {
        coroutineSupport.launch {
            val reps = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadPayBanner(PayBannerRequest(priority, paySceneEnum.index)).await()
            // A reply that is neither a success nor an API failure triggers no callback at all.
            if (reps.isSuccess) {
                bindBannerInfo(reps.data, callBack)
            } else if (reps.isApiFailed) {
                callBack?.onLoadError(reps.code, reps.msg)
            }
        }
    }

}
