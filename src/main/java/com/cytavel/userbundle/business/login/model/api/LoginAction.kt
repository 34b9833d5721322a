/*
 * Builds a login request by phone and code, gathering location, signing hash, tracking values,
 * oaid and client id in its init block when constructed. Off the main process it also sends a
 * tracking event about the client id before setting it. Because it is a data class, equality,
 * hashCode and toString cover only mobile, code and appChannel.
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
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.startup.TaskDispatcher
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.ApplicationInstance

data class LoginAction(
        val mobile: String? = null,
        var code: String? = null,
        var appChannel: String? = null
) : BaseApiModel() {

    var ssid: String? = ""

    // 地图定位信息
    var longitude: String? = null

    var latitude: String? = null

    var cityCode: String? = null

    var city: String? = null

    var adCode: String? = null

    // 风控
    var apkSignHash: String? = null

    var extendValue: String? = null

    var loginGuid: String? = null

    var source: String? = null

    // oaid
    var oaid: String? = null

    var intlAreaCode: String = "86"

    var locale: String = "zh-CN"


    init {

        val locationManager = LocationManager.getInstance()
        val latLng: LatLng = locationManager.latLng
        // Coordinates go out as text from Double.toString, so a latitude of 31.23 is sent as
        // "31.23".
        longitude = latLng.longitude.toString()
        latitude = latLng.latitude.toString()
        cityCode = locationManager.street
        city = locationManager.district
        adCode = locationManager.city

        // The signing hash is computed from the application taken from TaskDispatcher, not from
        // ApplicationInstance.
        apkSignHash = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication())
        extendValue = UserHiUbtManager.extendValue
        loginGuid = UserLoginUbt.loginGuid
        source = UserHiUbtManager.source
        // Stays null when DeviceInfoUtil has no oaid info.
        oaid = DeviceInfoUtil.oaidInfo?.oaid
        // In the main process clientId comes from ApplicationInstance.context; elsewhere a
        // tracking event is sent first, then Utils.getApp() supplies the context.
        clientId = if (ApplicationInstance.isMainProcess) {
            ClientIdUtils.getClientId(ApplicationInstance.context)
        } else {
            //非主进程
            ubtLoginClientId()
            ClientIdUtils.getClientId(Utils.getApp())
        }
    }

    /**
     * Reports the action name with the client id resolved via Utils.getApp(), the same call the
     * init block repeats right after to set clientId.
     */
    private fun ubtLoginClientId() {
        val event = BasePointUbtEvent("apmError_login_client_id", "platform")
        event.putBusinessInfo("action", action)
        event.putBusinessInfo("clientId", ClientIdUtils.getClientId(Utils.getApp()))
        HiUBT.getInstance().track(event)
    }
}
