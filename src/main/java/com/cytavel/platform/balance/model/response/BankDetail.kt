package com.cytavel.platform.balance.model.response

/**
 * 一家可提现的银行；选中后整体交回网页
 */
class BankDetail {
    var bankCode: String? = null
    var bankName: String? = null
    var iconUrl: String? = null
    var firstLetter: String? = null
}
