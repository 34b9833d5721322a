package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** 待付的一笔业务订单 */
class OrderInfoBean : Serializable {
    var orderGuid: String? = null
    var businessType: String? = null
    var amount: String? = null
    var title: String? = null
}
