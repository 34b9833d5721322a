/*
 * Holds the parameters for the quick-landing login action: the carrier token, location and flow
 * ids come from the caller, and tracking and device values are read from shared singletons when
 * the object is built. Default arguments such as extendValue and loginGuid are evaluated each time
 * the constructor runs without them. The init block then fills the body properties.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.startup.TaskDispatcher
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * 一键登录接口
 */
@ActionValue("cytavel.auth.quickLanding")
class QuickLoginRequest(
    /**
     * 物理卡类型
     */
    var cardNumType: String? = "",
    var mobileType: Int? = null,
    /**
     * CMCC ：移动SDK获取的token；CUCC：联通SDK获取的token；CTCC：开放平台返回的access_token
     */
    var userToken: String? = "",
    /**
     * 经度
     */
    var longitude: String? = "",
    /**
     * 纬度
     */
    var latitude: String? = "",
    /**
     * 区域编码 当前city code，例如上海city code为021
     */
    var cityCode: String? = "",
    /**
     *  行政区编码 adcode，例如上海adcode为310000
     */
    var adCode: String? = "",
    /**
     * 登录流程id
     */
    var processId: String? = "",
    /**
     * 授权码
     */
    var authCode: String? = "",
    /**
     * 第三方登录返回的accessCode，例如支付宝返回的auth_code
     */
    var accessCode: String? = "",
    /**
     * opToken
     **/
    var opToken: String? = "",
    /**
     *  额外参数
     */
    var extendValue: String? = UserHiUbtManager.instance.extendValue,
    /**
     * 登录guid
     */
    var loginGuid: String? = UserLoginUbt.loginGuid
) : BaseApiModel() {

    /**
     * Holds constants shared by the class rather than per-request values.
     */
    companion object {
        /**
         * This is a String constant, so it does not compare equal to the Int mobileType.
         */
        const val CMCC = "1"
    }

    /**
     * app签名Hash值
     */
    var apkSignHash: String? = null
    /**
     * 其他来源，如页面A唤起登录页面B，传A的标示(小程序传路径)
     */
    var loginSourceType: String? = null
    /**
     * wifi的ssid
     */
    var ssid: String? = null
    /**
     * 来源
     */
    var source: String? = null
    /**
     *OAID
     */
    var oaid: String? = null

    /**
     * Property initializers and init blocks run in declaration order, so the five properties above
     * start as null and are then overwritten here.
     */
    init {
        // The signature hash is recomputed for every new request object from
        // TaskDispatcher.application.
        apkSignHash = FakeAgainstU.getApkSignHash(TaskDispatcher.application)
        // loginSourceType and ssid become empty strings instead of null unless the caller sets
        // them afterwards.
        loginSourceType = ""
        ssid = ""
        // Copies the manager's current source value, so later changes to the manager do not reach
        // this object.
        source = UserHiUbtManager.instance.source
        // The safe call leaves oaid null when oaidInfo is null.
        this.oaid = DeviceInfoUtil.oaidInfo?.oaid

    }

}
