/*
 * Holds the request for listing users by phone number. mobilePhone and validateId default to empty
 * strings rather than null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.getUserListByPhone")
class UserDesensitizationByPhoneAction(
    /**
     * 用户手机号
     */
    var mobilePhone: String = "",

    /**
     * 校验id
     */
    var validateId: String = "") : BaseApiModel()
