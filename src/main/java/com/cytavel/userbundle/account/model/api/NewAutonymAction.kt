/*
 * Request model for user.certificate.sysCheckV2 holding name, card id and source; unlike
 * AutonymAction it has no againApproveFlag.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.certificate.sysCheckV2")
class NewAutonymAction(name: String? = null, cardId: String? = null, source: String? = null) : BaseApiModel() {
    val name = name
    val cardId = cardId
    val source = source

}
