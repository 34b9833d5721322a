/*
 * Holds the request for the user-desensitization lookup by personalId. Both fields default to
 * empty strings, never null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.getUserDesensitizationByPersonalId")
class UserDesensitizationAction(
    /**
     * 用户ID
     */
    var personalId: String = "",

    /**
     * 校验id
     */
    var validateId: String = "") : BaseApiModel()
