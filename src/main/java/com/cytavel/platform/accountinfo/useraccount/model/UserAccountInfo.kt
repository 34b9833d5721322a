package com.cytavel.platform.accountinfo.useraccount.model

/**
 * 用户账户信息：账户（押金）状态
 */
class UserAccountInfo {
    var accountStatus: Int = 0
}
