package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** 花呗分期的一期选项 */
class HuaBeiInfoBean : Serializable {
    var hbFqNum: String? = null
    var prinAndFee: String? = null
    var eachFee: String? = null
    var isSelected: Boolean = false
}
