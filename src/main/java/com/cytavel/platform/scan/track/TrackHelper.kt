package com.cytavel.platform.scan.track

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.kernal.bean.ScanBean

/**
 * 扫码开锁页的埋点
 */
object TrackHelper {

    private const val CATEGORY = "platform"
    private const val PAGE = "APP_扫码开锁页"

    private fun point(pointId: String, vararg info: Pair<String, Any?>) {
        val event = BasePointUbtEvent(pointId, CATEGORY)
        info.forEach { (key, value) -> event.putBusinessInfo(key, value?.toString() ?: "") }
        HiUBT.getInstance().trackPoint(event)
    }

    private fun bikeInfo(bikeNo: CheckBikeNo?): Array<Pair<String, Any?>> = arrayOf(
        "bikeNo" to bikeNo?.bikeNo,
        "scanBy" to bikeNo?.scanBy,
        "scanResult" to bikeNo?.scanResult,
        "bikeType" to bikeNo?.bikeType
    )

    fun trackScanDispatch(scanResult: String?, way: String, scanBean: ScanBean? = null, handler: String? = null) {
        point(
            "scan.dispatch", "scanResult" to scanResult, "way" to way,
            "type" to scanBean?.type(), "routePath" to scanBean?.routePath(), "handler" to handler
        )
    }

    fun trackScanBeanEmpty(scanResult: String?, reason: String, code: String, desc: String) {
        point("scan.bean.empty", "scanResult" to scanResult, "reason" to reason, "code" to code, "desc" to desc)
    }

    fun trackScanException(msg: String?) {
        point("scan.exception", "msg" to msg)
    }

    fun trackRouteSuccess(scanResult: String?, scanBean: ScanBean?) {
        point("scan.route", "result" to "success", "scanResult" to scanResult, "routePath" to scanBean?.routePath())
    }

    fun trackRouteFail(resultCode: Int, scanResult: String?, scanBean: ScanBean?) {
        point(
            "scan.route", "result" to "fail", "resultCode" to resultCode,
            "scanResult" to scanResult, "routePath" to scanBean?.routePath()
        )
    }

    fun trackExtendScan(bikeNo: CheckBikeNo?, reason: String) {
        point("scan.extend", "reason" to reason, *bikeInfo(bikeNo))
    }

    fun trackDuplicateConsume(bikeNo: CheckBikeNo?, services: List<Pair<String, String>>) {
        point("scan.duplicate.consume", "services" to services.joinToString { "${it.first}:${it.second}" }, *bikeInfo(bikeNo))
    }

    fun trackOcrDispatch(bikeNo: CheckBikeNo?, way: String) {
        point("scan.ocr.dispatch", "way" to way, *bikeInfo(bikeNo))
    }

    fun trackDispatch(bikeNo: CheckBikeNo?, way: String) {
        point("scan.dispatch", "way" to way, *bikeInfo(bikeNo))
    }

    fun trackScanFailed(bikeNo: CheckBikeNo?, context: Any?, reason: String) {
        point("scan.failed", "reason" to reason, "page" to context?.javaClass?.simpleName, *bikeInfo(bikeNo))
    }

    fun trackScanFailure(bikeNo: CheckBikeNo?, context: Context?, reason: String) = trackScanFailed(bikeNo, context, reason)

    fun trackDispatchFail(bikeNo: CheckBikeNo?, view: Any?, reason: String) = trackScanFailed(bikeNo, view, reason)

    fun trackInputCodeClick() {
        HiUBT.getInstance().track(ClickButtonEvent(CATEGORY, PAGE, "APP_扫码开锁页_输入编码"))
    }

    fun trackLightClick() {
        HiUBT.getInstance().track(ClickButtonEvent(CATEGORY, PAGE, "APP_扫码开锁页_手电筒"))
    }

    fun trackPageShow(type: String) {
        HiUBT.getInstance().track(ExposeEvent(CATEGORY, PAGE, "page_show", type, 1))
    }

    fun trackPageHide(type: String) {
        point("scan.page.hide", "type" to type)
    }

    fun trackScanPageExit() {
        point("scan.page.exit", "scanDuration" to ScanTrackManager.getScanDuration())
    }
}
