package com.cytavel.allpay.sign.model.entity

/**
 * 余额结算签约：来源
 */
class SettleBalanceSignModel {
    var actionOrigin: String? = null
}
