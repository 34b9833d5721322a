/*
 * Request model for user.certificate.rename; its single name defaults to an empty string, not
 * null.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.certificate.rename")
class AutonymRenameAction(name: String? = "") : BaseApiModel() {
    val name = name
}
