package com.cytavel.bifrost.provider

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.ariver.kernel.api.annotation.ActionFilter
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 小程序询问是否显示调试控制台按钮（shouldShowConsoleBtn）：菜单里打开或关闭控制台时按 appId 记下
 */
class BifrostTinyAppRequestPoint : SimpleBridgeExtension() {

    @ActionFilter
    fun shouldShowConsoleBtn(@BindingApiContext apiContext: ApiContext): BridgeResponse {
        val result = JSONObject()
        result["show"] = apiContext.appId?.let { debugConsoleStatus[it] } ?: false
        return BridgeResponse(result)
    }

    companion object {
        private val debugConsoleStatus = ConcurrentHashMap<String, Boolean>()

        fun setDebugConsoleStatus(appId: String?, open: Boolean) {
            if (appId != null) {
                debugConsoleStatus[appId] = open
            }
        }

        fun getDebugConsoleStatus(appId: String?): Boolean {
            return appId != null && debugConsoleStatus[appId] == true
        }
    }
}
