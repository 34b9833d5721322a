package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CashierPayRequest
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean

/**
 * 先签约（打开渠道签约地址，等回跳结果），签约成功后用已签约渠道代扣（向收银台下单并查单）。
 */
object SignAndWithholdHelper {

    class SignAndWithholdBean(
        val signUrl: String?,
        val signChannel: String?,
        val payRequest: CashierPayRequest
    )

    interface SignAndWithholdListener {
        fun onSignSuccess()

        fun onSignFail(errorCode: Int, errorMsg: String)

        fun onWithholdFail(errorCode: Int, errorMsg: String)

        fun onSuccess()
    }

    fun signAndWithhold(activity: Activity, bean: SignAndWithholdBean, listener: SignAndWithholdListener) {
        if (bean.signUrl.isNullOrEmpty()) {
            listener.onSignFail(SignCommonError.UNSUPPORTED_ERROR.code, "")
            return
        }
        val manager = SignContractManager(activity)
        manager.setSignContractBean(SignContractBean().apply {
            signUrl = bean.signUrl
            signChannel = bean.signChannel
        })
        manager.setOnSignResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                listener.onSignSuccess()
                HelloAllPay.submit(activity, bean.payRequest, object : AggregateResultListener {
                    override fun onSuccess() = listener.onSuccess()

                    override fun onFail(code: Int, message: String) = listener.onWithholdFail(code, message)
                })
            }

            override fun onFail(code: Int, msg: String) {
                val error = when (code) {
                    SignContractManager.CODE_CANCEL -> SignCommonError.USER_CANCEL
                    SignContractManager.CODE_NO_APP, SignContractManager.CODE_INVALID -> SignCommonError.UNSUPPORTED_ERROR
                    else -> SignCommonError.OTHER_ERROR
                }
                listener.onSignFail(error.code, msg)
            }
        })
        manager.sign()
    }
}
