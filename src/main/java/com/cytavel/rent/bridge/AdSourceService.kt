/*
 * Exposes a JS bridge method under the AdSource service. It returns the cached ad channel code
 * from AppCache to the calling page as an adSource field in a JSON object. The reply is sent
 * through the call's callback id.
 */
package com.cytavel.rent.bridge

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rent.config.AppCache
import org.json.JSONException
import org.json.JSONObject

/**
 * @description 广告信息相关JSBridge服务
 *
 * 提供广告渠道号(adSource)的获取。
 *
 * @see com.cytavel.rent.config.AppCache 广告渠道号全局缓存
 */
@HybridService(name = "AdSource")
class AdSourceService : BaseHybridService() {

    /**
     * 获取 adSource（广告渠道号）
     *
     * @param jsCallProto JS 调用协议对象
     */
    @HybridMethod
    fun getAdSource(jsCallProto: JsCallProto) {
        var serviceResult = JSONObject()

        try {
            serviceResult.put("adSource", AppCache.adSource)
            jsCallbackHandler.callbackOk(serviceResult, jsCallProto.callbackId)
        } catch (e: JSONException) {
            jsCallbackHandler.callbackOk(serviceResult, jsCallProto.callbackId)
        }
    }

}
