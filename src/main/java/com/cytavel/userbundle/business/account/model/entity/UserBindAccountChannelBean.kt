package com.cytavel.userbundle.business.account.model.entity

/**
 * The user's bound withdrawal accounts with the switches for Alipay authorization and bank cards.
 */
class UserBindAccountChannelBean {
    var payAccountList: List<UserPayAccountInfoBean>? = null
    var aliPayMsg: String? = null
    var aliPayNeedAuthSwitch: Boolean = true
    var bindingBankCardSwitch: Boolean = false
}
