/*
 * Holds optional extra data for one auth process step as mutable nullable properties, each null
 * until a caller sets it.
 */
package com.cytavel.facebundle.model.api

class AuthProcessExtInfo {
    var sdkData: String? = null
    var userVideoString: String? = null
    var userImageString: String? = null
    var videoStr: String? = null

    var bytedToken: String? = null
    var riskInfo: String?  = null
    var faceId: String?  = null
    var reqKey: String?  = null
    var aes: String? = null
    var encrypt: Int? = null
    var userEncryptAESKey: String? = null
}
