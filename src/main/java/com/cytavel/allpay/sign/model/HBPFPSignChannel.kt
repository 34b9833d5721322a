package com.cytavel.allpay.sign.model

/**
 * 免密签约渠道
 */
enum class HBPFPSignChannel(val type: String) {
    ALI("ALIPAY"),
    CMB("CMB"),
    CUQP("CUQP"),
    DOUYIN("DOUYIN"),
    ZHIMA("ZHIMA")
}
