package com.cytavel.bifrost.jsbridge.services

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.ariver.kernel.api.annotation.ActionFilter
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLocationAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLoginAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostNotificationAPI
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * 微应用 js 接口的桥：小程序按接口名（BiFrostLoginAPI.LOGIN_API_KEY 等）调用，交给对应插件的 doAction，
 * 插件的结果回给小程序；页面不在界面上时回 error 11
 */
class BiFrostJsBridgeExtension : SimpleBridgeExtension() {

    @ActionFilter
    fun login(@BindingParam("needLogin") needLogin: Boolean,
              @BindingParam("forceLogin") forceLogin: Boolean,
              @BindingApiContext apiContext: ApiContext,
              @BindingCallback callback: BridgeCallback) {
        val params = JSONObject()
        params["needLogin"] = needLogin
        params["forceLogin"] = forceLogin
        call(BiFrostLoginAPI(), apiContext, params, callback)
    }

    @ActionFilter
    fun notificationSetting(@BindingParam("method") method: String?,
                            @BindingApiContext apiContext: ApiContext,
                            @BindingCallback callback: BridgeCallback) {
        val params = JSONObject()
        params["method"] = method
        call(BiFrostNotificationAPI(), apiContext, params, callback)
    }

    @ActionFilter
    fun getLocation(@BindingApiContext apiContext: ApiContext,
                    @BindingCallback callback: BridgeCallback) {
        call(BiFrostLocationAPI(), apiContext, JSONObject(), callback)
    }

    private fun call(plugin: BaseBiFrostPlugin, apiContext: ApiContext, params: JSONObject, callback: BridgeCallback) {
        val activity = apiContext.activity
        if (activity == null) {
            callback.sendBridgeResponse(BridgeResponse.newError(11, ""))
            return
        }
        plugin.doAction(activity, apiContext.appId, params, { callback.sendJSONResponse(it) },
            object : IBifrostTinyAppDelegate {})
    }
}
