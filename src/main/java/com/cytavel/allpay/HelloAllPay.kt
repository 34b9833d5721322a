package com.cytavel.allpay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.allpay.base.helper.CheckOrderStatusHelper
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CashierPayRequest
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.CashierPayData
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.net.PayComponentService
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 收银台入口：向网关下单，把支付串交给渠道（渠道 app 由支付串的地址打开），回到页面后查询支付单状态，
 * 以查询结果为准回调。
 */
object HelloAllPay {

    const val CODE_PARAM_ERROR = -1
    const val CODE_NO_CHANNEL_APP = -2
    const val CODE_NOT_LOGIN = 103

    @JvmStatic
    fun pay(activity: Activity, model: AllPayCoreModel, listener: AggregateResultListener) {
        if (model.orderInfoBean.isNullOrEmpty()) {
            listener.onFail(CODE_PARAM_ERROR, "入参不可用")
            return
        }
        val request = CashierPayRequest().apply {
            businessType = model.businessType
            payProjectGuid = model.payProjectGuid
            amount = model.amount
            channelCode = model.channelCode
            orderInfo = model.orderInfoBean
        }
        submit(activity, request, listener)
    }

    @JvmStatic
    fun payWithSign(activity: Activity, model: PayWithSignModelV2, listener: AggregateResultListener) {
        if (model.orderInfoBean.isNullOrEmpty() || model.signChannel.isNullOrEmpty()) {
            listener.onFail(CODE_PARAM_ERROR, "入参不可用")
            return
        }
        val request = CashierPayRequest().apply {
            businessType = model.businessType
            payProjectGuid = model.payProjectGuid
            amount = model.amount
            channelCode = model.channelCode
            signChannel = model.signChannel
            withSign = true
            orderInfo = model.orderInfoBean
        }
        submit(activity, request, listener)
    }

    internal fun submit(activity: Activity, request: CashierPayRequest, listener: AggregateResultListener) {
        PayBaseNetClient.getService(PayComponentService::class.java).cashierPay(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<CashierPayData>() {
                override fun onApiSuccess(data: CashierPayData?) {
                    val tradeNo = data?.businessTradeNo
                    if (tradeNo.isNullOrEmpty()) {
                        listener.onFail(CODE_PARAM_ERROR, "支付单创建失败")
                        return
                    }
                    launchChannel(activity, data.channelCode, tradeNo, data.payInfo, listener)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    listener.onFail(code, msg ?: "")
                }

                override fun notLoginOrTokenInvalid() {
                    listener.onFail(CODE_NOT_LOGIN, "未登录")
                }

                override fun onNetFailed(e: Throwable?) {
                    listener.onFail(CODE_PARAM_ERROR, "网络异常")
                }
            })
    }

    /**
     * 支付串是渠道 app 的地址：打开它，页面回到前台时查单。没有能打开它的 app 时不算支付，直接失败；
     * 支付串为空（如余额全额抵扣）时直接查单。
     */
    internal fun launchChannel(
        activity: Activity,
        channelCode: String?,
        tradeNo: String,
        payInfo: String?,
        listener: AggregateResultListener
    ) {
        AllPayLogger.logInfo("pay channel=$channelCode tradeNo=$tradeNo")
        if (payInfo.isNullOrEmpty()) {
            queryResult(activity, channelCode, tradeNo, listener)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payInfo))
        if (intent.resolveActivity(activity.packageManager) == null) {
            listener.onFail(CODE_NO_CHANNEL_APP, "未安装支付渠道应用")
            return
        }
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(a: Activity) {
                if (a !== activity) return
                activity.application.unregisterActivityLifecycleCallbacks(this)
                queryResult(activity, channelCode, tradeNo, listener)
            }

            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) activity.application.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(a: Activity) = Unit
            override fun onActivityPaused(a: Activity) = Unit
            override fun onActivityStopped(a: Activity) = Unit
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) = Unit
        })
        activity.startActivity(intent)
    }

    /** 轮询支付单：首查 300ms，之后每秒一次，共 3 次 */
    internal fun queryResult(activity: Activity, channelCode: String?, tradeNo: String, listener: AggregateResultListener) {
        val request = QueryOrderRequest().apply { businessTradeNo = tradeNo }
        CheckOrderStatusHelper(WeakReference(activity)).scheduleQuery(
            channelCode, null, 300L, 2, 1000L, request,
            { listener.onSuccess() },
            { code, msg, _ -> listener.onFail(code, msg) }
        )
    }
}
