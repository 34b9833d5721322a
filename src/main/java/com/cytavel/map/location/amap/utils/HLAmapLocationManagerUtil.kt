package com.cytavel.map.location.amap.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.net.wifi.WifiManager
import com.amap.api.location.AMapLocation

/**
 * 高德定位的环境检查：权限、Wi-Fi 状态、是否需要做数据覆盖检查
 */
object HLAmapLocationManagerUtil {
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    fun initContext(context: Context?) {
        if (context != null) appContext = context.applicationContext ?: context
    }

    fun hasLocationPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun checkLocationPermission(context: Context?): Boolean = context != null && hasLocationPermission(context)

    /**
     * 是否只接受高德数据覆盖范围内的定位（由配置打开，默认关闭）
     */
    @JvmField
    var coverageCheckEnabled = false

    fun needCoverageCheck(location: Location?): Boolean = coverageCheckEnabled && location != null

    /**
     * first：Wi-Fi 是否打开；second：WifiManager 的状态值，取不到时为 -1
     */
    fun getWifiState(context: Context): Pair<Boolean, Int> {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return Pair(false, -1)
        return try {
            Pair(wifi.isWifiEnabled, wifi.wifiState)
        } catch (e: SecurityException) {
            Pair(false, -1)
        }
    }

    /**
     * 没有定位、定位失败或坐标为 0 时为无效定位
     */
    fun isLocationInvalid(location: AMapLocation?): Boolean =
        location == null || location.errorCode != AMapLocation.ERROR_CODE_SUCCESS ||
            (location.latitude == 0.0 && location.longitude == 0.0)
}
