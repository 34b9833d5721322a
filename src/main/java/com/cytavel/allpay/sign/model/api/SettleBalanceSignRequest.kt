package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 取余额结算签约页地址
 */
@ActionValue("com.alphapay.facade.settleBalanceSign")
class SettleBalanceSignRequest : BaseApiModel() {
    var actionOrigin: String? = null
}
