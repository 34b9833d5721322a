package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for a user module config value.
 */
@ActionValue("user.config.apollo")
class UserConfigApolloAction(
    var configKey: String? = null
) : BaseApiModel()
