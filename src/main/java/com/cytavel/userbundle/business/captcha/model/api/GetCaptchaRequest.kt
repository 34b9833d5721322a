/*
 * Request model for the user.account.sendCodeV2 action carrying capText, mobile and scene; locale
 * defaults to zh-CN.
 */
package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.sendCodeV2")
data class GetCaptchaRequest(var capText: String? = "",
                             var mobile: String? = "",
                             var scene: String? = ""): BaseApiModel() {
    var cityCode: String?
    var adCode: String?
    var locale = "zh-CN"

    /**
     * Location is read once, at construction: cityCode takes LocationManager's street value and
     * adCode its city value.
     */
    init {
        cityCode = LocationManager.getInstance().street
        adCode = LocationManager.getInstance().city
    }
}
