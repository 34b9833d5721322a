package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.process")
class AuthProcessRequest : BaseApiModel() {
    var transactionId: String? = null
    var extInfo: AuthProcessExtInfo? = null
}
