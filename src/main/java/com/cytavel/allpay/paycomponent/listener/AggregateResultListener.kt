package com.cytavel.allpay.paycomponent.listener

/** 一次支付的结果：成功，或失败码与文案 */
interface AggregateResultListener {
    fun onSuccess()

    fun onFail(code: Int, message: String)
}
