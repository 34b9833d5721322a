/*
 * Builds AMap location clients and high-accuracy options with a given interval. Client creation
 * turns any constructor exception into a printed stack trace and a null result.
 */
package com.cytavel.map.location.amap.base

import android.content.Context
import com.amap.api.location.AMapLocationClientOption

/**
 * 定位客户端及定位参数的工厂类
 */
internal object HLAmapLocationFactory {

    /**
     * 创建一个AMapLocationClient定位客户端
     *
     * @param context 上下文，内部使用其应用上下文               Context.
     * @return AMapLocationClient                   返回定位客户端，创建失败时返回 null
     */
    fun createClient(context: Context): HLAMapLocationClient? =
        try {
            HLAMapLocationClient(context.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    fun createLocationOption(interval: Long): AMapLocationClientOption {
        val option= AMapLocationClientOption().apply {
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            setInterval(interval)
        }
        // setLocationProtocol is static on the option class, so HTTPS is set process-wide, not
        // only for this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        return  option
    }

}
