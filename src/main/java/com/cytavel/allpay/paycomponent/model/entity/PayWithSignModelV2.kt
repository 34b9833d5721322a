package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** 支付并签约（免密代扣）的入参 */
class PayWithSignModelV2 : Serializable {
    var businessType: String? = null
    var payProjectGuid: String? = null
    var amount: String? = null
    var channelCode: String? = null
    var signChannel: String? = null
    var orderInfoBean: List<OrderInfoBean>? = null
}
