package com.cytavel.userbundle.business.autonym.status.model.api

import java.io.Serializable

/**
 * One kind of identity certificate the user can choose.
 */
class CertificateInfo : Serializable {
    var certificateTypeId: Int = 0
    var certificateTypeName: String? = null
}
