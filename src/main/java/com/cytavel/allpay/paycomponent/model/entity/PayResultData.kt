package com.cytavel.allpay.paycomponent.model.entity

/**
 * 支付结果页配置：是否展示平台结果页及其地址
 */
class PayResultData {
    var showResultPage: Boolean? = null
    var resultPageUrl: String? = null
}
