package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sets the certificate type the user shows.
 */
@ActionValue("user.certification.setCertificate")
class AutonymSetCertificateAction(
    var certificateType: Int? = null
) : BaseApiModel()
