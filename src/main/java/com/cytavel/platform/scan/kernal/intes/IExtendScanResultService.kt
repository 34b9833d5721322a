/*
 * Contract for a business service that may take over a checked bike number from the platform's
 * scan flow. The service first answers whether it can handle the number and whether to stop the
 * platform's default logic. It then handles either an automatic scan result or a manual number
 * entry, and reports back through the callback. The default methods only combine or rename the
 * abstract ones, so an implementer has to provide just the five abstract members.
 */
package com.cytavel.platform.scan.kernal.intes

import android.app.Activity
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo

/**
 * 平台级扫码结果扩展服务接口
 */
interface IExtendScanResultService {

    /**
     * 服务名称
     */
    fun getServiceName(): String

    /**
     * 判断是否能处理此车牌号
     */
    fun canHandleBikeNo(activity: Activity, bikeNo: CheckBikeNo): Boolean

    /**
     * 判断是否应该拦截平台默认逻辑
     */
    fun shouldInterceptBikeNo(activity: Activity, bikeNo: CheckBikeNo): Boolean

    /**
     * 自动扫码结果处理
     */
    fun handleAutoScanResult(
        activity: Activity,
        bikeNo: CheckBikeNo,
        scanView: IAutoScanView?,
        callback: ExtendScanInterceptCallback
    )

    /**
     * 手动输入车牌号结果处理
     */
    fun handleManualScanResult(
        activity: Activity,
        bikeNo: CheckBikeNo,
        scanView: IManualScanView?,
        callback: ExtendScanInterceptCallback
    )

    /** 由它处理：能处理且要拦截平台默认逻辑 */
    fun isMatch(activity: Activity, bikeNo: CheckBikeNo): Boolean =
        canHandleBikeNo(activity, bikeNo) && shouldInterceptBikeNo(activity, bikeNo)

    /** 也能消费这个车辆编号（用于发现重复消费） */
    fun canConsume(activity: Activity, bikeNo: CheckBikeNo): Boolean = canHandleBikeNo(activity, bikeNo)

    /**
     * Alias for getServiceName, so both names return the same string unless an implementer
     * overrides one of them.
     */
    fun businessName(): String = getServiceName()

    /**
     * Forwards its arguments unchanged to handleAutoScanResult.
     */
    fun handleAutoScan(activity: Activity, bikeNo: CheckBikeNo, scanView: IAutoScanView?, callback: ExtendScanInterceptCallback) =
        handleAutoScanResult(activity, bikeNo, scanView, callback)

    /**
     * Forwards its arguments unchanged to handleManualScanResult.
     */
    fun handleManualScan(activity: Activity, bikeNo: CheckBikeNo, scanView: IManualScanView?, callback: ExtendScanInterceptCallback) =
        handleManualScanResult(activity, bikeNo, scanView, callback)
}
