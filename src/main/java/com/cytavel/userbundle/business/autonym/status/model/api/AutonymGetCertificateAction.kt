package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the user's certificate of a type.
 */
@ActionValue("user.certification.getCertificate")
class AutonymGetCertificateAction(
    var certificateType: Int? = null
) : BaseApiModel()
