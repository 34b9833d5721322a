/*
 * Fetches the pay result data for a set of business trade numbers while a loading dialog is shown,
 * and hands the result or an error code to the caller's callbacks on the main thread. A failed
 * conversion or an empty list fails at once with code -9999 and an empty message, and no request
 * is made.
 */
package com.cytavel.allpay.base.helper

import android.app.Activity

import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.net.PayBaseNetClient
import com.cytavel.allpay.base.net.PayBaseService
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.networking.http.core.callback.ApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * 支付结果获取
 */
class CheckPayResultPageSwitchHelper(context: Activity) {

    private var activity: Activity = context
    /**
     * Replaced by a new dialog on each queryPayResult call.
     */
    private var loading: PayLoading? = null


    /**
     * 查询支付结果
     *
     * @param businessTradeNos 支付单号集合
     */
    fun queryPayResult(businessTradeNos: ArrayList<String>, onSuccess: (PayResultData) -> Unit, onFailed: (Int, String?) -> Unit) {
        val tempTradeNos = try {
            businessTradeNos.toTypedArray()
        } catch (e:Exception){
            null
        }
        if (tempTradeNos.isNullOrEmpty()) {
            onFailed.invoke(-9999, "")
            return
        }
        // Shown before the request and dismissed in whichever callback runs while the activity is
        // still alive.
        loading = PayLoading(activity).apply { show() }

        PayBaseNetClient.getService(PayBaseService::class.java)
            .getPayResultSwitch(
                GetPayResultSwitchRequest().apply { this.businessTradeNos = tempTradeNos }
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayResultData>() {

                override fun onApiSuccess(data: PayResultData) {
                    super.onApiSuccess(data)
                    // A finished or destroyed activity makes the callback return without calling
                    // onSuccess or onFailed.
                    if (isActivityFinished(activity)) return

                    loading?.dismiss()
                    onSuccess(data)

                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityFinished(activity)) return

                    loading?.dismiss()
                    // An invalid login is reported as code 103 with a fixed message rather than
                    // the server's code.
                    onFailed.invoke(103, "用户未登录")
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityFinished(activity)) return

                    loading?.dismiss()
                    // Other failures pass the server code and message through unchanged.
                    onFailed(code, msg)
                }
            })

    }
    /**
     * 判断Activity是否已经销毁或正在结束
     *
     * @return true表示Activity已经销毁或正在结束
     */
    fun isActivityFinished(activity: Activity): Boolean = activity.isDestroyed || activity.isFinishing

}
