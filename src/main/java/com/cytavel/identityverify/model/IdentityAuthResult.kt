package com.cytavel.identityverify.model

/** H5回传的核验结果：authResult为success时成功 */
class IdentityAuthResult {
    var authResult: String? = null
    var authToken: String? = null
}
