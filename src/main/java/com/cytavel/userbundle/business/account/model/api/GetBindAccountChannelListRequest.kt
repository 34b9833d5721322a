package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the user's bound withdrawal accounts for a business.
 */
@ActionValue("user.wallet.bindChannelList")
class GetBindAccountChannelListRequest(
    var userGuid: String? = null,
    var bizType: String? = null
) : BaseApiModel()
