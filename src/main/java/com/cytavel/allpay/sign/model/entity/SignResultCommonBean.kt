package com.cytavel.allpay.sign.model.entity

/**
 * 签约模块的结果，errorCode 为 0 表示成功
 */
class SignResultCommonBean {
    var errorCode: Int = 0
    var errorMsg: String? = null
}
