/*
 * Base for DSP requesters: startRequest logs the request and hands it to the subclass's
 * performRequest, and both listener outcomes end in onRequestEnd, so subclasses handle completion
 * in one place.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logDebugWithDefaultTag
import com.cytavel.rewardad.ext.logWarningWithDefaultTag
import com.cytavel.rewardad.loader.result.SuccessResult

abstract class AdRequester : IOnAdRequestListener {
    override fun onRequestSuccess(reqInfo: ReqInfo, sdkType: SDKType, result: SuccessResult) {
        onRequestEnd(reqInfo)
    }

    override fun onRequestFailed(
        reqInfo: ReqInfo,
        sdkType: SDKType,
        code: Int,
        message: String?
    ) {
        logWarningWithDefaultTag("DSP 请求失败 >> $code : $message $reqInfo")
        // A failure ends the request as a success does, so onRequestEnd runs on both.
        onRequestEnd(reqInfo)
    }

    open fun onRequestEnd(reqInfo: ReqInfo) {
        logDebugWithDefaultTag("DSP 请求结束 >> $reqInfo")
    }

    fun startRequest(reqInfo: ReqInfo) {
        logDebugWithDefaultTag("DSP 开始请求 >> $reqInfo")
        performRequest(reqInfo)
    }

    /**
     * Implementations report back through onRequestSuccess or onRequestFailed, and those two are
     * what call onRequestEnd here.
     */
    abstract fun performRequest(reqInfo: ReqInfo)
}
