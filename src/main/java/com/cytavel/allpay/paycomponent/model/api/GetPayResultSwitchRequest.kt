package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 按支付单号查询支付结果页配置
 */
@ActionValue("com.alphapay.facade.getPayResultSwitch")
class GetPayResultSwitchRequest : BaseApiModel() {
    var businessTradeNos: Array<String>? = null
}
