package com.cytavel.allpay.sign.model

/**
 * 签约链接参数 type 的取值
 */
enum class HBSignType(val type: String) {
    SIGN_CHANNEL_ALI("ali"),
    SIGN_CHANNEL_CMB("cmb"),
    SIGN_CHANNEL_CUQP("cuqp"),
    SIGN_CHANNEL_DOUYIN("douyin"),
    ZHIMA_PL("zhimaPl"),
    BALANCE("balance")
}
