/*
 * Holds the parameters for the sendCodeV3 verification-code action. Phone, captcha and scene come
 * from the caller, the location codes are read from LocationManager during construction, and the
 * inherited clientId is filled from whichever application reference is available.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.utils.ApplicationInstance

/**
 * 3.0版本发验证码请求参数
 */
@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request(
    /**
     * 手机号
     */
    var mobile: String? = "",
    /**
     * 极验captcha
     */
    var captcha: String? = "",
    /**
     * 短信验证码场景值
     */
    var source: Int = 0
) : BaseApiModel() {

    /**
     * Stays null unless the caller sets it.
     */
    var challenge: String? = null
    /**
     * 当前city code，例如上海city code为021
     */
    var cityCode: String? = LocationManager.getInstance().street
    /**
     * 当前位置行政区编码,例如上海adcode为310000
     */
    var adCode: String? = LocationManager.getInstance().city

    /**
     * Runs after challenge, cityCode and adCode are initialized but before intlAreaCode and
     * locale, which follow it in declaration order.
     */
    init {
        // Prefers the application held by ApplicationInstance and falls back to Utils.getApp()
        // when it is not initialized yet.
        clientId = if (ApplicationInstance.getInstance().isInitialized()) {
            ClientIdUtils.getClientId(ApplicationInstance.getInstance().getApplication())
        } else {
            ClientIdUtils.getClientId(Utils.getApp())
        }
    }

    /**
     * 国际化区号
     */
    var intlAreaCode: String ="86"
    /**
     * 当前语言
     */
    var locale: String ="zh-CN"


}
