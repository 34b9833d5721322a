package com.cytavel.allpay.sign.model.entity

class SettleBalanceSignData {
    var signUrl: String? = null
}
