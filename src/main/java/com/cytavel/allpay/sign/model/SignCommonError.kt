package com.cytavel.allpay.sign.model

/**
 * 签约失败的错误码
 */
enum class SignCommonError(val code: Int) {
    OTHER_ERROR(-1)
}
