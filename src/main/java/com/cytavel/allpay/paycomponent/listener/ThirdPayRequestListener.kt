package com.cytavel.allpay.paycomponent.listener

/** 取三方支付/签约串的结果 */
interface ThirdPayRequestListener {
    fun onSuccess(paySignInfo: String)

    fun onFail(code: Int, message: String)
}
