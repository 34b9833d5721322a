package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Changes the account's phone number to mobile, proved by the code sent to it. confirmType is set
 * when the user confirms which phone stays bound (1: the new one, 2: the old one).
 */
@ActionValue("user.account.changeMobile")
class ChangeMobileAction(
    var mobile: String? = null,
    var code: String? = null,
    var confirmType: Int? = null
) : BaseApiModel()
