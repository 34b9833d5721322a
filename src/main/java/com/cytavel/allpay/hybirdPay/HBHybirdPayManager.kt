package com.cytavel.allpay.hybirdPay

import android.app.Activity
import com.cytavel.allpay.HBThirdPayManager
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener

/** H5 拉起的收银台支付：参数是 H5 给出的支付串 JSON */
class HBHybirdPayManager(private val activity: Activity) {

    private var payParams: String? = null
    private var resultListener: AggregateResultListener? = null

    fun setPayParams(params: String?) {
        payParams = params
    }

    fun setResultListener(listener: AggregateResultListener?) {
        resultListener = listener
    }

    fun startPay() {
        val listener = resultListener ?: return
        HBThirdPayManager.aggregatePay(activity, 2, payParams, listener)
    }
}
