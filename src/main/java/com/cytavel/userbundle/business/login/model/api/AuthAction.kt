package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the signed string that starts an Alipay login authorisation.
 */
@ActionValue("user.account.authInfo")
class AuthAction : BaseApiModel()
