package com.cytavel.allpay

import android.app.Activity
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.ThirdPayRequestListener
import com.cytavel.allpay.paycomponent.model.api.ThirdPaySignInfoRequest
import com.cytavel.allpay.paycomponent.model.entity.ThirdPaySignInfoData
import com.cytavel.allpay.paycomponent.net.PayComponentService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/** H5 发起的三方支付：取支付/签约串，再按聚合支付打开渠道 */
object HBThirdPayManager {

    @JvmStatic
    fun requestPaySignInfo(
        type: String?,
        userGuid: String?,
        serialNumber: String?,
        thirdCode: String?,
        listener: ThirdPayRequestListener
    ) {
        val request = ThirdPaySignInfoRequest().also {
            it.type = type
            it.userGuid = userGuid
            it.serialNumber = serialNumber
            it.thirdCode = thirdCode
        }
        PayBaseNetClient.getService(PayComponentService::class.java).thirdPaySignInfo(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ThirdPaySignInfoData>() {
                override fun onApiSuccess(data: ThirdPaySignInfoData?) {
                    val info = data?.paySignInfo
                    if (info.isNullOrEmpty()) listener.onFail(HelloAllPay.CODE_PARAM_ERROR, "支付信息为空")
                    else listener.onSuccess(info)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    listener.onFail(code, msg ?: "")
                }

                override fun onNetFailed(e: Throwable?) {
                    listener.onFail(HelloAllPay.CODE_PARAM_ERROR, "网络异常")
                }
            })
    }

    /**
     * paySignInfo 是 JSON：businessTradeNo、channelCode 与 payInfo（渠道地址）。scene 标明来源（2 为 H5）。
     */
    @JvmStatic
    fun aggregatePay(activity: Activity, scene: Int, paySignInfo: String?, listener: AggregateResultListener) {
        val json = try {
            JSONObject(paySignInfo ?: "")
        } catch (e: Exception) {
            null
        }
        val tradeNo = json?.optString("businessTradeNo").orEmpty()
        if (tradeNo.isEmpty()) {
            listener.onFail(HelloAllPay.CODE_PARAM_ERROR, "支付信息不可用")
            return
        }
        HelloAllPay.launchChannel(activity, json?.optString("channelCode"), tradeNo, json?.optString("payInfo"), listener)
    }
}
