package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the user's identity certification status.
 */
@ActionValue("user.account.certStatus")
class GetCertstatusAction : BaseApiModel()
