/*
 * Runs the NTESCSDevice initV2 call and turns its integer result into a callback. A code of 200
 * means success; any other code is logged and reported with a readable message from a fixed table.
 */
package com.cytavel.devicefingerprint.utils

import android.content.Context
import android.util.Log
import com.netease.mobsec.xs.NTESCSConfig
import com.netease.mobsec.xs.NTESCSDevice

object NTESCSDeviceInitHandler {

    interface InitResultCallback {
        fun onSuccess()
        fun onFailure(errorCode: Int, errorMsg: String, extInfo: String)
    }

    fun init(
        context: Context,
        appId: String?,
        sourceId: String?,
        config: NTESCSConfig,
        callback: InitResultCallback
    ): Int {
        val result = NTESCSDevice.get().initV2(context, appId, sourceId, config)
        handleInitResult(result, callback)
        // The raw code is also returned, after the callback has already run.
        return result
    }

    fun handleInitResult(code: Int, callback: InitResultCallback) {
        if (code == 200) {
            callback.onSuccess()
        } else {
            val errorMsg = getErrorMessage(code)
            Log.e("NTESCSDeviceInit", "NTESCSDevice 初始化失败 ($code): $errorMsg")
            val ext = "initV2()方法调用"
            callback.onFailure(code, errorMsg, ext)
        }
    }

    /**
     * Codes outside 1007–1011 map to the generic unknown-error text.
     */
    fun getErrorMessage(code: Int): String {
        return when (code) {
            1007 -> "参数校验异常"
            1008 -> "非主进程初始化"
            1009 -> "URL地址校验失败"
            1010 -> "SO文件加载异常"
            1011 -> "函数加载异常"
            else -> "未知错误"
        }
    }
}
