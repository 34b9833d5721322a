package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Confirms that the user agreed to the updated protocol.
 */
@ActionValue("user.protocol.confirm")
class ProtocolConfirmAction(
    var guid: String? = null,
    var startTime: String? = null
) : BaseApiModel()
