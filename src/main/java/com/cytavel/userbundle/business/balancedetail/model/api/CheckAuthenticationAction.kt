package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the user may withdraw (certified).
 */
@ActionValue("user.wallet.checkAuthentication")
class CheckAuthenticationAction : BaseApiModel()
