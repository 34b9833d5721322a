/*
 * Exposes a DeviceInfo JS bridge method that returns device identifiers to the page. Only after
 * the user has agreed to the privacy terms does it fill the JSON object with the Android id, OAID,
 * OS release, client id, channel id, MAC address and privacy UUID; otherwise the object stays
 * empty. In both branches, and on a JSONException, the reply goes through callbackOk, so the page
 * can tell the cases apart only by which fields are present.
 */
package com.cytavel.rent.bridge

import android.os.Build
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.deviceinfo.util.MacUtils
import com.cytavel.rent.utils.PrivacyUUIDHelper
import org.json.JSONException
import org.json.JSONObject

@HybridService(name = "DeviceInfo")
class DeviceInfoService: BaseHybridService() {
    companion object {
    }
    
    /**
     * 获取设备信息
     * @param jsCallProto JS调用协议对象
     * 无权限时返回空JSONObject
     */
    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        val serviceResult = JSONObject()
        try {
            // The host activity is the context for the privacy check and for each lookup below.
            if (PrivacyMeta.isPrivacyAgreed(activity)) {
                serviceResult.run {
                    put("androidId", DeviceUtils.getAndroidID(activity))
                    // A null OAID is sent as an empty string, so the key is still present.
                    put("oaid", DeviceInfoUtil.oaidInfo.oaid ?: "")
                    put("osVersion", Build.VERSION.RELEASE)
                    put("clientId", ClientIdUtils.getClientId(activity))
                    put("channelId", AppUtils.getChannelId(activity))
                    put("mac", MacUtils.getMacAddress(activity))
                    put("privacyUUID", PrivacyUUIDHelper.getPrivacyUuid(activity))
                }
                jsCallbackHandler.callbackOk(serviceResult, jsCallProto.callbackId)
                // Returning here stops the empty-object reply below from sending a second
                // callback.
                return
            }
            jsCallbackHandler.callbackOk(serviceResult, jsCallProto.callbackId)
        } catch (e: JSONException) {
            // A failure partway through filling the object sends the fields that were already put.
            jsCallbackHandler.callbackOk(serviceResult, jsCallProto.callbackId)
        }
    }
}
