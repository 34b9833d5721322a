package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.ali.init")
class AuthAppAntInitRequest : BaseApiModel() {
    var transactionId: String? = null
    var metaInfo: String? = null
}
