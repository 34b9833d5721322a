package com.cytavel.userbundle.business.account.switchaccount.model

/**
 * The accounts that have signed in on this device, the latest first.
 */
class UserAccountInfo {
    var loginInfoList: MutableList<UserDetailInfo>? = null
}
