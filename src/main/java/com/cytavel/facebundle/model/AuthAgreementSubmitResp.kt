package com.cytavel.facebundle.model

/** Answer to an agreement submission: status 1 means it was recorded. */
class AuthAgreementSubmitResp {
    var status: Int? = null
}
