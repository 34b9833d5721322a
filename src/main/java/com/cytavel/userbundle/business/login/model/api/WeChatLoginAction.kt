/*
 * Request body for the WeChat app-login API action named in the annotation. It carries the WeChat
 * auth code or token, optional phone binding data, location and device details. Constructor
 * defaults and property initializers read the location manager, UBT managers, device info and the
 * APK signature each time an instance is built, so a new instance picks up their values at that
 * moment. Callers override only the fields their login path needs.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.startup.TaskDispatcher
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.wechatauth.config.Constants

@ActionValue("user.auth.appWechatLogin")
class WeChatLoginAction (
    //登录渠道
    var channel:Int = Constants.WE_CHAT_CHANNEL,
    //微信授权码
    var wechatCode:String? = null,
    //城市编码
    var cityCode:String? = LocationManager.getInstance().street,
    //微信授权token
    var wechatInfoToken:String? = null,
    //手机号
    var mobile:String? = null,
    //验证码
    var code:String? = null,
    var extendValue:String? = UserHiUbtManager.instance.extendValue,
    //登录guid
    var loginGuid:String? = UserLoginUbt.loginGuid
) : BaseApiModel() {
    companion object {
        const val CMCC = "1"
    }
    //运营商
    var mobileType:Int? = null
    //快捷绑定标识
    var quickBindFlag:Boolean? = null
    //证件类型
    var cardNumType:String? = ""
    //用户token
    var userToken:String? = ""
    //经度
    var longitude:String? = ""
    //纬度
    var latitude:String? = ""
    //adCode
    var adCode:String? = ""
    var processId:String? = ""
    var authCode:String? = ""
    //accessCode
    var accessCode:String? = ""
    var opToken:String? = ""
    var ssid:String? = ""
    //apk签名哈希
    var apkSignHash:String? = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication())
    var source:String? = UserHiUbtManager.instance.source
    var oaid:String? = DeviceInfoUtil.oaidInfo?.oaid
    /**
     * Fixed to this value unless a caller reassigns it.
     */
    var locale:String = "zh-CN"
}
