package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.R

/**
 * 用户账户类型：支付宝、微信、银行卡
 */
enum class UserAccountType(val accountName: String, val bindingCardType: String, val resourceId: Int) {
    //支付宝账号
    ALI_ACCOUNT("支付宝", "ALIPAY", R.drawable.user_alipay_icon),
    //银行卡账号
    BANK_ACCOUNT("银行卡", "BANK", cn.com.zrent.app.R.drawable.withdraw_bank_icon),
    //微信账号
    WECHAT_ACCOUNT("微信", "WECHAT", cn.com.zrent.app.R.drawable.icon_wx),
}
