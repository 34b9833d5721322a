package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** 一次收银台支付的入参 */
class AllPayCoreModel : Serializable {
    var businessType: String? = null
    var payProjectGuid: String? = null
    var amount: String? = null
    /** 指定渠道，空时使用收银台默认渠道 */
    var channelCode: String? = null
    var orderInfoBean: List<OrderInfoBean>? = null
}
