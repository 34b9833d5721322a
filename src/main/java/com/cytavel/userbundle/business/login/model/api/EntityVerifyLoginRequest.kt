/*
 * Request for the user.account.riskReviewLogin action, sending an auth token with the login guid
 * and device oaid read when the object is built.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.ubt.UserLoginUbt

@ActionValue("user.account.riskReviewLogin")
class EntityVerifyLoginRequest(var authToken: String, var loginGuid: String? = UserLoginUbt.loginGuid) : BaseApiModel() {


    var ssid: String? = ""

    var oaid: String? = DeviceInfoUtil.oaidInfo?.oaid

}
