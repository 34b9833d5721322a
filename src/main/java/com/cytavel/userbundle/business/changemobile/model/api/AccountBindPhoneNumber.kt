package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Binds a phone number to the account.
 */
@ActionValue("user.account.bindPhoneNumber")
class AccountBindPhoneNumber(
    var mobile: String? = null,
    var code: String? = null,
    var encryptUid: String? = null
) : BaseApiModel()
