package com.cytavel.userbundle.business.account.switchaccount.model

import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

/**
 * One account that has signed in on this device: its login and its profile.
 */
class UserDetailInfo(var loginInfo: LoginInfo? = null, var mineInfo: MineInfo? = null)
