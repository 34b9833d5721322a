package com.cytavel.userbundle.business.identityinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the user's masked identity info.
 */
@ActionValue("user.account.identityDesensitization")
class GetUserInfoDesensitizationAction : BaseApiModel()
