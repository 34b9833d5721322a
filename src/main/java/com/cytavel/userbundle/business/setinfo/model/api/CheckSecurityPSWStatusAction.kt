package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether a security password is set.
 */
@ActionValue("user.account.securityPswStatus")
class CheckSecurityPSWStatusAction : BaseApiModel()
