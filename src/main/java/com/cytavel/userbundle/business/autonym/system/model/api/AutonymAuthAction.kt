package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the signed Alipay string of an identity authorisation.
 */
@ActionValue("user.certification.alipayAuthInfo")
class AutonymAuthAction(
    var scope: String? = null
) : BaseApiModel()
