/*
 * Request model annotated with action value user.certificate.sysCheck; name, card id and source
 * are fixed at construction, while againApproveFlag can still be changed afterwards.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.certificate.sysCheck")
class AutonymAction(name: String? = null, cardId: String? = null, source: String? = null, againApproveFlag: Boolean = false) : BaseApiModel() {
    val name = name
    val cardId = cardId
    val source = source
    var againApproveFlag = againApproveFlag //是否再次识别
}
