package com.cytavel.userbundle.business.certificatephone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Reads the ID card from its two photos.
 */
@ActionValue("user.certification.ocrPhotoId")
class UserOkrPhotoIdAction(
    var prosPhotoUrl: String? = null,
    var consPhotoUrl: String? = null,
    var certificateType: Int? = null,
    var isDoubleLang: Boolean? = null
) : BaseApiModel() {
    var frontPhoto: String? = null
    var backPhoto: String? = null
}
