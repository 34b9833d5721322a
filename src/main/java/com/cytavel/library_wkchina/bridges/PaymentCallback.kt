package com.cytavel.library_wkchina.bridges

import android.app.Activity
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener

/**
 * 卡片支付结果回调：成功回传结果，失败回传错误码与信息
 */
class PaymentCallback(
    private val activity: Activity,
    private val success: (map: HashMap<String, Any>) -> Unit,
    private val error: (code: Int, msg: String) -> Unit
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
