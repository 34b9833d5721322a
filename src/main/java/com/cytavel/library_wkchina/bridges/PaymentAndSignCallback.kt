package com.cytavel.library_wkchina.bridges

import android.app.Activity
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener

/**
 * 卡片支付并签约结果回调
 */
class PaymentAndSignCallback(
    private val activity: Activity,
    private val error: (Int, String) -> Unit,
    private val success: (HashMap<String, Any>) -> Unit
) : AggregateResultListener {

    override fun onSuccess() {
        if (activity.isFinishing) return
        success.invoke(hashMapOf("payResult" to 0))
    }

    override fun onFail(code: Int, message: String) {
        if (activity.isFinishing) return
        error.invoke(code, message)
    }
}
