package com.cytavel.allpay.paycomponent.model.entity

/** 下单结果：支付单号、渠道与交给渠道的支付串 */
class CashierPayData {
    var businessTradeNo: String? = null
    var channelCode: String? = null
    var payInfo: String? = null
}

class ThirdPaySignInfoData {
    var paySignInfo: String? = null
}
