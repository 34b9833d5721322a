package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.callback")
class AuthCallbackRequest : BaseApiModel() {
    var transactionId: String? = null
    var authStatus: Int? = null
}
