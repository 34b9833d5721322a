package com.cytavel.allpay.sign

/**
 * 签约结果
 */
interface OnSignResultListener {
    fun onSuccess()

    fun onFail(code: Int, msg: String)
}
