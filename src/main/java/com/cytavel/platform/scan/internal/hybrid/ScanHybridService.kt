/*
 * Bridges web-page calls named under "business/scan" to native scan and share pages and sends scan
 * results back to the page. scanQRCode stores the caller's callbackId, reads newScan, businessLine
 * and scene from the JSON model, and reports a click event. It then opens one of two scan
 * activities with request code 1000. onActivityResult picks up that request's "key_code_result"
 * extra and passes it to sendScanResult, which answers the stored callbackId. initLoeweDirectShare
 * also overwrites callbackId, so a scan result always goes to whichever hybrid call ran last.
 */
package com.cytavel.platform.scan.internal.hybrid

import android.app.Activity
import android.content.Intent

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity
import com.cytavel.platform.scan.internal.autoscan.pure.PureScanActivity
import com.cytavel.platform.scan.kernal.utils.ScanBaseUtil
import com.cytavel.platform.scan.share.ShareLoeweActivity
import com.cytavel.publicbundle.logger.Logger

import org.json.JSONObject

@HybridService(name = "business/scan")
class ScanHybridService : BaseHybridService() {

    /**
     * Written at the start of both hybrid methods and read only when a scan result comes back; a
     * null value is sent as an empty id.
     */
    var callbackId: String? = null

    fun sendScanResult(scanResult: String?) {
        Logger.debug("scanResult", "扫码回传结果：$scanResult")
        // Wraps the scan text as {"result": ...}; by org.json rules a null result leaves the
        // "result" key out.
        jsCallbackHandler.callbackOk(JSONObject().apply {
            put("result", scanResult)
        }, callbackId ?: "")
    }

    /**
     * 上报扫码点击埋点
     * @param busLine 业务线参数
     * @param scene 场景参数
     * @param isHuaWeiScanReady 华为扫码模块是否准备好
     * @param newScan 是否使用新扫码
     */
    fun reportScanClick(busLine: String?, scene: String?, isHuaWeiScanReady: Boolean, newScan: Boolean) {
        // Null strings are reported as "none", and the two flags are sent as 1 or 0 instead of
        // booleans.
        val ubtEvent = BasePointUbtEvent("scan.click", "platform")
        ubtEvent.putBusinessInfo("handler", "ScanHybridService")
        ubtEvent.putBusinessInfo("BusinessLine", busLine ?: "none")
        ubtEvent.putBusinessInfo("scene", scene ?: "none")
        ubtEvent.putBusinessInfo("newScan", if (newScan) 1 else 0)
        ubtEvent.putBusinessInfo("isHuaWeiScanReady", if (isHuaWeiScanReady) 1 else 0)
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 上报扫码异常埋点
     * @param exception 异常信息
     */
    fun reportScanError(exception: Exception) {
        val ubtEvent = BasePointUbtEvent("scan.click.exception", "platform")
        ubtEvent.putBusinessInfo("handler", "ScanHybridService")
        // An exception with no message is reported with an empty errorMsg.
        ubtEvent.putBusinessInfo("errorMsg", exception.message ?: "")
        HiUBT.getInstance().track(ubtEvent)
    }
    
    @HybridMethod
    fun initLoeweDirectShare(jsCallProto: JsCallProto) {
        callbackId = jsCallProto.callbackId
        // The share page still opens if the model does not parse; with a null ShareModel all three
        // extras are put as null.
        val shareModel = JsonUtils.fromJson(jsCallProto.model, ShareModel::class.java)
        val intentToLoewe = Intent(activity, ShareLoeweActivity::class.java)
        intentToLoewe.apply {
            putExtra("shareAlertImageUrl", shareModel?.imageUrl)
            putExtra("shareTopic", shareModel?.shareTopic)
            putExtra("ab_data_source", shareModel?.ab_data_source)
        }
        activity.startActivity(intentToLoewe)
        // Zero for both animation resources turns off the transition into the share page.
        activity.overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 is handled; a cancelled scan or missing data sends nothing, so the web
        // callback gets no answer.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null) {
            try {
                val resultPath = data.getStringExtra("key_code_result")
                sendScanResult(resultPath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @HybridMethod
    fun scanQRCode(jsCallProto: JsCallProto) {
        callbackId = jsCallProto.callbackId
        
        try {
            // 解析参数
            val model = jsCallProto.model
            // Model text that is not valid JSON throws here and falls through to the catch branch.
            val jsonObject = JSONObject(model)
            // A missing newScan counts as true. optString returns "" for a missing key, not null,
            // so reportScanClick sends "" rather than "none" on this path.
            val newScan = jsonObject.optBoolean("newScan", true)
            val businessLine = jsonObject.optString("businessLine")
            val scene = jsonObject.optString("scene")
            
            // 华为扫码模块是否就绪
            val resultInstall = ScanBaseUtil.installScanPlusModule(activity)
            
            // 上报埋点
            reportScanClick(businessLine, scene, resultInstall, newScan)
            
            // 根据条件选择扫码页面
            if (newScan && resultInstall) {
                // Both conditions must hold. For example, newScan=false with the module ready
                // still opens PlatformPureScanActivity.
                startActivityForResult(Intent(activity, PureScanActivity::class.java), 1000)
            } else {
                startActivityForResult(Intent(activity, PlatformPureScanActivity::class.java), 1000)
            }
            
        } catch (e: Exception) {
            // 解析参数失败，使用传统扫码方式
            Logger.e("ScanHybridService", "解析newScan参数失败，使用传统扫码", e)
            reportScanError(e)
            // The fallback uses the same request code, so its result still reaches
            // onActivityResult.
            startActivityForResult(Intent(activity, PlatformPureScanActivity::class.java), 1000)
        }
    }

    companion object
}
