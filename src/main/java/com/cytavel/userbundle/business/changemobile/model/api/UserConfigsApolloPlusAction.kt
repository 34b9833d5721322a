package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for several user module config values.
 */
@ActionValue("user.config.apolloPlus")
class UserConfigsApolloPlusAction(
    var keys: Array<String>? = null
) : BaseApiModel()
