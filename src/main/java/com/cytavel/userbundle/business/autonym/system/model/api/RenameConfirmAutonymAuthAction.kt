/*
 * Request model for the "user.certificate.renameConfirm" action; unlike the plain confirm model it
 * sends no card id.
 */
package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.certificate.renameConfirm")
class RenameConfirmAutonymAuthAction(
    val faceOrderId: String? = "",
    val name: String? = ""
) : BaseApiModel()
