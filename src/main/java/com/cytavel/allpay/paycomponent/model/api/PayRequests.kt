package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** 收银台下单：返回支付单号与渠道的支付串 */
@ActionValue("com.alphapay.facade.cashierPay")
class CashierPayRequest : BaseApiModel() {
    var businessType: String? = null
    var payProjectGuid: String? = null
    var amount: String? = null
    var channelCode: String? = null
    var signChannel: String? = null
    var withSign: Boolean = false
    var orderInfo: List<OrderInfoBean>? = null
}

/** 收银台渠道列表 */
@ActionValue("com.alphapay.facade.channelList")
class ChannelListRequest : BaseApiModel() {
    var businessType: String? = null
    var payProjectGuid: String? = null
    var amount: String? = null
    var orderGuidList: List<String>? = null
}

/** H5 发起的三方支付/签约串 */
@ActionValue("com.alphapay.facade.thirdPaySignInfo")
class ThirdPaySignInfoRequest : BaseApiModel() {
    var type: String? = null
    var userGuid: String? = null
    var serialNumber: String? = null
    var thirdCode: String? = null
}
