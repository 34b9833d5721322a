package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Checks an ID number before a manual certification.
 */
@ActionValue("user.certification.intercept")
class AutonymInterceptAction(
    var identityCard: String? = null
) : BaseApiModel()
