package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Confirms the ID card read from the photos.
 */
@ActionValue("user.certification.confirmPhotoId")
class UserConfirmPhotoIdAction(
    var prosIdPhoto: String? = null,
    var consIdPhoto: String? = null,
    var certificateType: Int? = null,
    var name: String? = null,
    var idNumber: String? = null,
    var idValidityDate: String? = null,
    var isDoubleLang: Boolean? = null
) : BaseApiModel()
