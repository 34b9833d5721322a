package com.cytavel.magiccube.v2.configs

import android.app.Activity
import android.content.Context

/**
 * 由路由服务提供的组件工厂：分享、支付、支付并签约、二维码、AB实验和埋点的处理者
 */
interface IWKModuleFactory {
    fun createShareHandler(activity: Activity): IShareComponentHandler?
    fun createPaymentHandler(activity: Activity): IPaymentComponentHandler?
    fun createPaymentAndSignHandler(activity: Activity): IPaymentAndSignComponentHandler?
    fun createQRCodeHandler(context: Context): IWKQRCodeComponentHandler?
    fun createABTestHandler(context: Context): IABTestHandler?
    fun createWKTracker(context: Context): IWKTracker?
}
