package com.cytavel.userbundle.business.autonym.result.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the result of the identity certification.
 */
@ActionValue("user.certification.result")
class AutonymResultAction : BaseApiModel()
