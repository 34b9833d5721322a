/*
 * Builds the request for the user.account.aliEasyLogin authorized login, filling location, signing
 * hash, tracking values, oaid and client id in its init block. The token, mobile and SMS code
 * fields start as null and are not set during construction. Off the main process a tracking event
 * about the client id is sent before clientId is set.
 */
package com.cytavel.userbundle.business.login.model.api

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.startup.TaskDispatcher
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.ApplicationInstance

/**
 * 授权登录
 */
@ActionValue("user.account.aliEasyLogin")
class LoginAuthAction(val code: String? = null,
                      val appChannel: String?,
                      var flagType: String?) : BaseApiModel() {

    /**
     * cityCode, adCode, longitude, latitude and city have no initializer, so the init block must
     * assign each of them; the three vals cannot change afterwards.
     */
    var cityCode: String?

    var adCode: String?

    var apkSignHash: String? = null

    var extendValue: String? = null

    var loginGuid: String? = null

    /**
     * Starts as an empty string rather than null, as ssid does.
     */
    var loginSourceType: String? = ""

    var ssid: String? = ""

    var source: String? = null

    var oaid: String? = null

    var aliPayUserInfoToken: String? = null

    var mobile: String? = null

    var smsCode: String? = null

    val longitude: String?

    val latitude: String?

    val city: String?

    var locale: String = "zh-CN"

    init {
        val locationManager = LocationManager.getInstance()
        // The location is read once here; later position changes do not update this request.
        val latLng: LatLng = locationManager.latLng
        longitude = latLng.longitude.toString()
        latitude = latLng.latitude.toString()
        cityCode = locationManager.street
        city = locationManager.district
        adCode = locationManager.city

        apkSignHash = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication())
        extendValue = UserHiUbtManager.extendValue
        loginGuid = UserLoginUbt.loginGuid
        source = UserHiUbtManager.source
        oaid = DeviceInfoUtil.oaidInfo?.oaid
        // Off the main process, the event is tracked before the client id is resolved through
        // Utils.getApp().
        clientId = if (ApplicationInstance.isMainProcess) {
            ClientIdUtils.getClientId(ApplicationInstance.context)
        } else {
            //非主进程
            ubtLoginClientId()
            ClientIdUtils.getClientId(Utils.getApp())
        }
    }

    /**
     * The client id is resolved here through Utils.getApp() and then again by the init block right
     * after this returns.
     */
    private fun ubtLoginClientId() {
        val event = BasePointUbtEvent("apmError_login_client_id", "platform")
        // The action name is written out here and matches the @ActionValue annotation, so both
        // must change together.
        event.putBusinessInfo("action", "user.account.aliEasyLogin")
        event.putBusinessInfo("clientId", ClientIdUtils.getClientId(Utils.getApp()))
        HiUBT.getInstance().track(event)
    }
}
