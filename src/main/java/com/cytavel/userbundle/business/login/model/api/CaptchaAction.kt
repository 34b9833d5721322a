/*
 * Request body for the user.account.sendCodeV2 action, which sends a verification code for a phone
 * number, scene and captcha text.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 获取验证码
 * @param mobile 手机号
 * @param scene  场景值
 * @param capText 验证码
 */
@ActionValue("user.account.sendCodeV2")
class CaptchaAction(
        var capText: String? = null,
        var mobile: String? = null,
        var scene: String? = null) : BaseApiModel() {
    // 地图定位信息
    var cityCode: String? = null

    var adCode: String? = null

    var challenge: String? = null

    var intlAreaCode: String = "86"

    var locale: String = "zh-CN"

    /**
     * Runs on every construction, so cityCode takes the manager's street value and adCode its city
     * value as they stand at that moment.
     */
    init {
        val locationManager = LocationManager.getInstance()
        cityCode = locationManager.street
        adCode = locationManager.city

    }
}
