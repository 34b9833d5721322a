/*
 * Contract for a service that checks and handles a raw scan result string. It takes the scan view
 * and a callback, and adds short-named defaults that forward to the abstract methods.
 */
package com.cytavel.platform.scan.kernal.intes

import android.app.Activity

/**
 * 扫码结果处理接口
 */
interface IScanResultService {

    /**
     * 是否能处理指定扫码结果
     */
    fun canHandleScanResult(activity: Activity, scanResultString: String): Boolean

    /**
     * 处理扫码结果
     */
    fun handleScanResult(
        activity: Activity,
        scanResultString: String,
        scanView: IAutoScanView,
        callback: IScanInterceptCallback
    )

    /**
     * Same answer as canHandleScanResult, given the same arguments.
     */
    fun canHandle(activity: Activity, scanResultString: String): Boolean =
        canHandleScanResult(activity, scanResultString)

    /**
     * Forwards its arguments unchanged to handleScanResult.
     */
    fun handle(activity: Activity, scanResultString: String, scanView: IAutoScanView, callback: IScanInterceptCallback) =
        handleScanResult(activity, scanResultString, scanView, callback)
}
