/*
 * Request model annotated with user.certificate.aliCheck, holding a code and a source, both
 * nullable and defaulting to null.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.certificate.aliCheck")
class AutonymAlipayAction(code: String? = null, source: String? = null) : BaseApiModel() {
    val code = code
    val source = source
}
