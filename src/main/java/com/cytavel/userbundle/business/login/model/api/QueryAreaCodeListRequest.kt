package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the phone area codes in this locale.
 */
@ActionValue("user.account.areaCodeList")
class QueryAreaCodeListRequest(
    var locale: String? = null
) : BaseApiModel()
