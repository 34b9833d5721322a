package com.cytavel.platform.scan.presenter

import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel

/**
 * 扫码页的业务（礼品卡、乐为车辆检查、蓝牙提示）：随扫码页的生命周期调用
 */
interface IScanBusinessPresenter {
    fun onCreate()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onLowMemory()

    fun onDestroy()

    fun loadGiftCard()

    fun checkLoeweBikeNo(scanBean: ScanBean)

    /**
     * 扫码页：展示礼品卡与乐为分享弹窗（没有乐为结果时为 null，按普通扫码结果处理）
     */
    interface IView {
        fun showGiftCard(styleUrl: String?, giftCard: Map<String, Any>?)

        fun showShareAlert(model: PlatformLoeweModel?)

        fun showDefaultLabel() {}

        fun clearScanTip() {}
    }
}
