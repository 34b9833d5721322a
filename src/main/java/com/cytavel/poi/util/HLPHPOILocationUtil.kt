/*
 * Location helpers for the POI code. geocodeCity builds a geocode query and suspends until the map
 * LBS manager returns a result. The checks combine so that isLocationAvailable is true only when
 * the GPS provider is enabled and either the fine or coarse location permission is granted.
 * hasPermission is the shared check, run against this process's pid and uid and this package.
 */
package com.cytavel.poi.util

import android.content.Context
import android.location.LocationManager
import androidx.core.content.PermissionChecker
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult

/**
 * 各种util
 */
object HLPHPOILocationUtil {

    /**
     * Resolves a city to a geocode result: the code goes in as the city and the name as the
     * address.
     */
    suspend fun geocodeCity(context: Context, cityCode: String, cityName: String): HLGeoCodeResult {
        return HLMapLbsManager.getGeoAddress(
            context,
            HLGeoCodeQuery().apply {
                appKey = "YOUR_APP_KEY"
                secretKey = "YOUR_SECRET_KEY"
                geoQueryType = "geo_query_type_gd"
                this.city = cityCode
                this.address = cityName
                businessIdentify = "POISparrowGetGeocodeResult"
            }
        )
    }
    /**
     * Only PERMISSION_GRANTED counts as granted, so any other PermissionChecker result, including
     * a denial through app-ops, returns false.
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        return PermissionChecker.checkPermission(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.packageName) ==
                PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * 是否有定位权限和GPS开关是否打开
     *
     * @return boolean
     */
    fun isLocationAvailable(context: Context): Boolean {
        // GPS is checked first, so when it is off the permission check is skipped by
        // short-circuit.
        return isGpsEnabled(context) && hasLocationPermission(context)
    }

    /**
     * 定位权限
     *
     * @return boolean
     */
    fun hasLocationPermission(context: Context): Boolean {
        // Either fine or coarse location permission is enough.
        return (hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") || hasPermission(
            context,
            "android.permission.ACCESS_COARSE_LOCATION"
        ))
    }

    /**
     * GPS开关
     * @return boolean
     */
    fun isGpsEnabled(context: Context): Boolean {
        val manager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is consulted, so network location being on does not make this
        // true.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
