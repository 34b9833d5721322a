/*
 * Request model for the "user.certificate.confirm" action, carrying face order id, card id and
 * name, each defaulting to empty.
 */
package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.certificate.confirm")
class ConfirmAutonymAuthAction(
    val faceOrderId: String? = "",
    val cardId: String? = "",
    val name: String? = ""
) : BaseApiModel()
