package com.cytavel.platform.scan.kernal.whatcher

import android.content.Context

/**
 * 业务扫码观察者：认领若干车辆类型；识别（OCR）或手动输入到这些车辆时，按它的扫码类型
 * （ScanPlatformUrlHelper.registerScanPath 注册的 key）分发到业务路由。
 */
abstract class AbstractScanObserver {

    /** 认领的车辆类型 */
    abstract fun getBikeTypes(): IntArray

    /** OCR 识别结果分发用的扫码类型，取第一个 */
    abstract fun getTargets(): Array<String>

    /** 手动输入结果分发用的扫码类型，取第一个；默认与 targets 相同 */
    open fun getRoutes(): Array<String> = getTargets()

    open fun accept(bikeType: Int, context: Context?): Boolean = getBikeTypes().contains(bikeType)
}
