/*
 * Adapts a routed request to whichever of the three platform scan activities sent it. init reads
 * code, type and scanResultString from the router's intent-extra bundle. It then stores the
 * request context in the one field whose activity type matches it. Each view and result method
 * forwards to whichever fields are set. The manual activity does not take part in restart or
 * loading calls.
 */
package com.cytavel.platform.scan.kernal.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IResultExtension
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.router.HelloUriRequest

/**
 * 平台三个扫码页面适配类
 * BaseScanActivity，PlatformManualActivity，NewPlatformScanActivity
 */
abstract class ScanCodeAdapter(routerRequest: HelloUriRequest) : IAutoScanView,IResultExtension{

    //路由请求传递的数据
    var code: String? = null
    var type: String? = null
    var scanResultString: String? = null

    var autoScanActivity: BaseScanActivity? = null
    var manualActivity: PlatformManualActivity? = null
    var newScanActivity: NewPlatformScanActivity? = null

    init {
        // If the extra is missing or is not a Bundle, the result is null and all three strings
        // below become null, not empty.
        val bundle = routerRequest.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra") as? Bundle
        code = bundle?.getString("code", "")
        type = bundle?.getString("type", "")
        scanResultString = bundle?.getString("scanResultString", "")

        // A context that is none of the three types leaves every activity field null; getActivity
        // then returns null and getContext throws IllegalArgumentException.
        when(routerRequest.getContext()){
            is BaseScanActivity -> autoScanActivity = routerRequest.getContext() as BaseScanActivity
            is PlatformManualActivity -> manualActivity = routerRequest.getContext() as PlatformManualActivity
            is NewPlatformScanActivity -> newScanActivity = routerRequest.getContext() as NewPlatformScanActivity
        }
    }

    //IAutoScanView
    override fun restartScan() {
        // Manual entry has no scanner to restart, so only the two auto-scan activities are called.
        autoScanActivity?.restartScan()
        newScanActivity?.restartScan()
    }

    override fun getActivity(): Activity? {
        // At most one field is set by init, so the order of the checks decides nothing unless
        // fields are assigned later from outside.
        return autoScanActivity ?: manualActivity ?: newScanActivity
    }

    override fun getContext(): Context {
        // requireNotNull throws when no activity was matched, because this method's return type
        // does not allow null.
        return requireNotNull(autoScanActivity ?: manualActivity ?: newScanActivity)
    }
    override fun hideLoading() {
        autoScanActivity?.hideLoading()
        newScanActivity?.hideLoading()
    }

    override fun showLoading() {
        autoScanActivity?.showLoading()
        newScanActivity?.showLoading()
    }

    //IResultExtension
    override fun finishWithResult(result: Bundle?) {
        autoScanActivity?.finishWithResult(result)
        newScanActivity?.finishWithResult(result)

        // Unlike the loading and restart methods, finishing and reset reach the manual activity as
        // well.
        manualActivity?.finishWithResult(result)
    }

    override fun onReset() {
        autoScanActivity?.onReset()
        newScanActivity?.onReset()
        manualActivity?.onReset()
    }
}
