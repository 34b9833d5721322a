package com.cytavel.allpay.sign

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.com.zrent.app.R
import com.cytavel.allpay.base.activity.CommonBaseWebActivity
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.sign.model.api.SettleBalanceSignRequest
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignData
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.net.SignService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 签约：打开渠道的签约地址（渠道 app 或网页），签约方回跳到 HBSignCommonReturnActivity 的路由，
 * 由它发出的本地广播得到结果（成功 / 取消）
 */
class SignContractManager(private val activity: Activity) {

    private var signContract: SignContractBean? = null
    private var listener: OnSignResultListener? = null
    private var receiver: BroadcastReceiver? = null
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    fun setSignContractBean(bean: SignContractBean) {
        signContract = bean
    }

    fun setOnSignResultListener(listener: OnSignResultListener) {
        this.listener = listener
    }

    fun sign() {
        val url = signContract?.signUrl
        if (url.isNullOrEmpty()) {
            fail(CODE_INVALID, activity.getString(R.string.sign_contract_invalid))
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(activity.packageManager) == null) {
            fail(CODE_NO_APP, activity.getString(R.string.sign_contract_no_app))
            return
        }
        waitForResult(ACTION_ZHIMA_SUCCESS, ACTION_ZHIMA_CANCEL)
        activity.startActivity(intent)
    }

    /**
     * 余额结算签约：先向网关取签约页地址，再在支付网页中打开
     */
    fun signSettleBalance(model: SettleBalanceSignModel) {
        val request = SettleBalanceSignRequest().also { it.actionOrigin = model.actionOrigin }
        PayBaseNetClient.getService(SignService::class.java).settleBalanceSign(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<SettleBalanceSignData>() {
                override fun onApiSuccess(data: SettleBalanceSignData?) {
                    val url = data?.signUrl
                    if (url.isNullOrEmpty()) {
                        fail(CODE_INVALID, activity.getString(R.string.sign_contract_invalid))
                        return
                    }
                    waitForResult(ACTION_BALANCE_SUCCESS, null)
                    activity.startActivity(Intent(activity, CommonBaseWebActivity::class.java).putExtra("url", url))
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    fail(code, msg ?: "")
                }

                override fun notLoginOrTokenInvalid() {
                    fail(CODE_NOT_LOGIN, activity.getString(R.string.sign_contract_invalid))
                }

                override fun onNetFailed(e: Throwable?) {
                    fail(CODE_NET, activity.getString(R.string.sign_contract_net_error))
                }
            })
    }

    private fun waitForResult(successAction: String, cancelAction: String?) {
        stopWaiting()
        val filter = IntentFilter(successAction)
        cancelAction?.let { filter.addAction(it) }
        val resultReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                stopWaiting()
                if (intent.action == successAction) {
                    listener?.onSuccess()
                } else {
                    listener?.onFail(CODE_CANCEL, activity.getString(R.string.sign_contract_cancel))
                }
            }
        }
        receiver = resultReceiver
        LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver, filter)
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) {
                    // A page recreated for a configuration change signs again; only stop waiting.
                    if (a.isChangingConfigurations) stopWaiting()
                    else fail(CODE_CANCEL, activity.getString(R.string.sign_contract_cancel))
                    listener = null
                }
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        }
        lifecycleCallbacks = callbacks
        activity.application.registerActivityLifecycleCallbacks(callbacks)
    }

    private fun stopWaiting() {
        receiver?.let { LocalBroadcastManager.getInstance(activity).unregisterReceiver(it) }
        receiver = null
        lifecycleCallbacks?.let { activity.application.unregisterActivityLifecycleCallbacks(it) }
        lifecycleCallbacks = null
    }

    private fun fail(code: Int, msg: String) {
        stopWaiting()
        listener?.onFail(code, msg)
    }

    companion object {
        const val ACTION_ZHIMA_SUCCESS = "com.cytavel.pay.zhima.apso.success"
        const val ACTION_ZHIMA_CANCEL = "com.cytavel.pay.zhima.apso.cancel"
        const val ACTION_BALANCE_SUCCESS = "com.cytavel.pay.balance.sign.success"

        const val CODE_INVALID = -1
        const val CODE_NO_APP = -2
        const val CODE_CANCEL = -3
        const val CODE_NET = -4
        const val CODE_NOT_LOGIN = 103
    }
}
