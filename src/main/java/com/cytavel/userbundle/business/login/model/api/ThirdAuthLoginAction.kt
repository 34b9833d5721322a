/*
 * Holds the parameters for the third-party auth login action. The caller sets accessCode after
 * construction, while cityCode and loginGuid are read once when the object is built.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.ubt.UserLoginUbt

@ActionValue("user.auth.thirdAuthLogin")
class ThirdAuthLoginAction : BaseApiModel() {

    /**
     * 第三方授权成功后返回的accessCode
     */
    var accessCode: String? = ""

    var cityCode: String? = LocationManager.getInstance().street

    var loginGuid: String? = UserLoginUbt.loginGuid
    var ssid: String? = ""

}
