/*
 * Runs a plain QR scan screen built on OpenLockActivity. init tracks a scan-start event, and the
 * full-screen config and view setup configure the scanner and silence the top bar's right-hand
 * actions. onResult passes the code to HLScan, tracks it, and finishes with it under
 * key_code_result. HLScan is told the page closed both on back press and in onBeforeFinish.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.os.Bundle
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.platform.scan.v3.HLScan

/**
 * 纯扫码方法
 */
internal class PlatformPureScanActivity : OpenLockActivity() {

    override fun getScanId(): String {
        return "platform_pure_scancode"
    }

    override fun onBeforeFinish() {
        super.onBeforeFinish()
        HLScan.onScanPageClosed(this)
    }

    fun trackScanStart() {
        val ubtEvent = BasePointUbtEvent("scan.start","platform")
            .apply { putBusinessInfo("handler", "PlatformPureScanActivity") }
        HiUBT.getInstance().track(ubtEvent)
    }

    fun trackScanDone(scanResult: String) {
        val ubtEvent = BasePointUbtEvent("scan.done","platform")
            .putBusinessInfo("handler", "PlatformPureScanActivity")
            .putBusinessInfo("scanResult", scanResult)
        HiUBT.getInstance().track(ubtEvent)
    }

    // 获取到二维码结果
    override fun onResult(state: Int, result: String) {
        // Dispatch comes before tracking and finishing, so HLScan gets the result while the
        // activity is still open.
        HLScan.dispatchResult(this, result)
        trackScanDone(result)
        val data = Bundle()
        data.putString("key_code_result", result)

        finishWithResult(data)
    }

    override fun init() {
        trackScanStart()
        super.init()
    }

    //全屏模式
    override fun applyFullscreenConfig()
    {
        scanCodeView.setScanViewType(1);
        scanCodeView.setScanResultType(1)
        scanCodeView.setAbOpt(true)
        scanCodeView.setAbOptCloseDriver(true)
    }



    override fun onBackPressed() {
        super.onBackPressed()
        HLScan.onScanPageClosed(this)
    }

    override fun initViews() {
        super.initViews()
        try {
            // Resource id 0 clears the right image, and the empty listeners make the right-side
            // actions do nothing.
            topBar.setRightImageResId(0)
            topBar.setOnRightImgActionClickListener {

            }
            topBar.setOnRightActionClickListener {

            }
            topBar.setOnRightOtherImgClickListener {  }

            scanCodeView.setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object

}
