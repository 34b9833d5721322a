package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean

/**
 * 渠道签约：chargeInfo 为服务端给出的签约地址，由 SignContractManager 打开并等待回跳
 */
class ChannelSignModule(activity: Activity) : BaseSignModule(activity) {

    private val manager = SignContractManager(activity)

    override fun startSign(originRequest: String) {
        manager.setSignContractBean(SignContractBean().also {
            it.signUrl = mChargeInfo
            it.signChannel = mSignType
        })
        manager.setOnSignResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                resultCallback?.onResult(SignResultCommonBean())
                signResultListener?.onSuccess()
            }

            override fun onFail(code: Int, msg: String) {
                resultCallback?.onResult(SignResultCommonBean().apply {
                    errorCode = code
                    errorMsg = msg
                })
                signResultListener?.onFail(code, msg)
            }
        })
        manager.sign()
    }
}
