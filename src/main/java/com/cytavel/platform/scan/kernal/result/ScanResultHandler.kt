package com.cytavel.platform.scan.kernal.result

import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IScanBaseView
import com.cytavel.platform.scan.ocrscan.OcrActionCallback
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.Completable

/**
 * 扫码结果分发：扫到的码按平台链接规则分发；识别或输入并校验通过的车辆交给这次扫码
 * （scanId / pendingType）注册的业务路由。
 */
object ScanResultHandler {

    /** 自动扫码结果 */
    @JvmStatic
    fun handle(type: Int, result: String, view: IAutoScanView, scanId: String?) {
        val presenter = (view as? BaseScanActivity)?.openLockPresenter
        val converter: AutoDisposeConverter<HiResponse<ServerResult>> =
            presenter?.autoDispose() ?: AutoDisposeConverter(Completable.never())
        ScanPlatformUrlHelper.handleScanResult(view, result, converter, presenter)
    }

    /** 手动输入并校验通过的车辆：有注册的路由时交给它，返回是否已分发 */
    @JvmStatic
    fun handle(checkBikeNo: CheckBikeNo?, bikeNo: String?, view: IScanBaseView?, pendingType: String?): Boolean {
        val activity = view?.context as? BaseManualActivity ?: return false
        if (checkBikeNo == null || pendingType.isNullOrEmpty()) {
            return false
        }
        return ScanPlatformUrlHelper.routeManualScan(activity, pendingType, bikeNo ?: checkBikeNo.bikeNo ?: "")
    }

    /** 识别（OCR）并校验通过的车辆：有注册的路由时交给它，成功关闭扫码页，失败重新扫码 */
    @JvmStatic
    fun handleCheckResult(checkBikeNo: CheckBikeNo?, bikeNo: String?, view: IAutoScanView, scanId: String?): Boolean {
        if (checkBikeNo == null || scanId.isNullOrEmpty()) {
            return false
        }
        return ScanPlatformUrlHelper.routeOcrScan(view.context, scanId, bikeNo ?: checkBikeNo.bikeNo ?: "",
            object : OcrActionCallback {
                override fun onSuccess() {
                    view.activity?.finish()
                }

                override fun onError() {
                    view.restartScan()
                }
            })
    }

    @JvmStatic
    fun handleResult(checkBikeNo: CheckBikeNo?, bikeNo: String?, view: IAutoScanView, scanId: String?): Boolean =
        handleCheckResult(checkBikeNo, bikeNo, view, scanId)
}
