package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks the ID number the user typed against the account.
 */
@ActionValue("user.account.checkIdCard")
class CheckIdCardAction(
    var idCard: String? = null
) : BaseApiModel()
