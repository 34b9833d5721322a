package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logDebugWithDefaultTag
import com.cytavel.rewardad.ext.logWarningWithDefaultTag

abstract class AdRequester : IOnAdRequestListener {
    override fun onRequestFailed(
        reqInfo: ReqInfo,
        sdkType: SDKType,
        code: Int,
        message: String?
    ) {
        logWarningWithDefaultTag("DSP 请求失败 >> $code : $message $reqInfo")
        // A failure also ends the request, so onRequestEnd runs on failures too.
        onRequestEnd(reqInfo)
    }

    open fun onRequestEnd(reqInfo: ReqInfo) {
        logDebugWithDefaultTag("DSP 请求结束 >> $reqInfo")
    }

    /**
     * Entry point for a request: logs the start, then hands off to performRequest.
     */
    fun startRequest(reqInfo: ReqInfo) {
        logDebugWithDefaultTag("DSP 开始请求 >> $reqInfo")
        performRequest(reqInfo)
    }

    abstract fun performRequest(reqInfo: ReqInfo)
}
