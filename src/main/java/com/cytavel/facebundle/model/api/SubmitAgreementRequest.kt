package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.agreement.submit")
class SubmitAgreementRequest : BaseApiModel() {
    var transactionId: String? = null
    var ver: String? = null
}
