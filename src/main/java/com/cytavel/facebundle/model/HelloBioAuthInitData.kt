package com.cytavel.facebundle.model

import java.io.Serializable

/** Start data of the own face capture: the key the video key is encrypted with and the type. */
class HelloBioAuthInitData : Serializable {
    var extInfo: HelloBioAuthExtInfo? = null
    var videoPublicKey: String? = null
    var authType: Int? = null
}
