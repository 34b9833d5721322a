package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.ali.interrupt")
class AuthmationAliInterrFailequest : BaseApiModel() {
    var transactionId: String? = null
    var code: String? = null
    var msg: String? = null
}
