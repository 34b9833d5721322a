package com.cytavel.userbundle.business.withdrawal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks the user's ID number before a withdrawal.
 */
@ActionValue("user.wallet.verifyUserInfo")
class VerifyUserInfoRequest(
    var idCard: String? = null
) : BaseApiModel()
