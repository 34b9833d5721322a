package com.cytavel.userbundle.business.certificatephone.datasource

import java.io.Serializable

/**
 * What the server read from the two ID card photos, with the stored photos' keys.
 */
class UserCertificatePhotoIdResult : Serializable {
    var prosIdPhoto: String? = null
    var consIdPhoto: String? = null
    var name: String? = null
    var idNumber: String? = null
    var idValidityDate: String? = null
}
