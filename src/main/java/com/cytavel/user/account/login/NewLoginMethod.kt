/*
 * Target login methods for a hand-off; the Alipay popup passes ALIPAY to NewLoginNavigator.
 */
package com.cytavel.user.account.login

/**
 * 新登录目标类型
 */
internal enum class NewLoginMethod {
    QUICK,
    ALIPAY,
    WECHAT
}
