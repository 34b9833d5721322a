package com.cytavel.rent.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Starts route planning in an installed map app. navType 1 is driving, 2 walking, 3 riding.
 * Which apps are installed is looked up once and kept until [release].
 */
object MapAppNavUtils {

    private const val PACKAGE_GAODE = "com.autonavi.minimap"
    private const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
    private const val PACKAGE_TENCENT = "com.tencent.map"

    private val installed = HashMap<String, Boolean>()

    fun isGaodeInstalled(context: Context): Boolean = isInstalled(context, PACKAGE_GAODE)

    fun isBaiduInstalled(context: Context): Boolean = isInstalled(context, PACKAGE_BAIDU)

    fun isTencentInstalled(context: Context): Boolean = isInstalled(context, PACKAGE_TENCENT)

    fun release() {
        installed.clear()
    }

    fun buildGaodeNavigation(originlat: String, originlon: String, destinationlat: String, destinationlon: String, destinationName: String) =
        NavigationMapInfo(originlat, originlon, "", destinationlat, destinationlon, destinationName)

    fun buildTencentNavigation(originlat: String, originlon: String, destinationlat: String, destinationlon: String, destinationName: String) =
        NavigationMapInfo(originlat, originlon, "", destinationlat, destinationlon, destinationName)

    /** Baidu reads BD-09 coordinates: the GCJ-02 points are converted. */
    fun buildBaiduNavigation(originlat: String, originlon: String, destinationlat: String, destinationlon: String, destinationName: String): NavigationMapInfo {
        val origin = toBd09(originlat, originlon)
        val destination = toBd09(destinationlat, destinationlon)
        return NavigationMapInfo(origin.first, origin.second, "", destination.first, destination.second, destinationName)
    }

    fun openGaode(activity: Activity, navigationInfo: NavigationMapInfo, navType: Int) {
        val mode = when (navType) {
            2 -> 2
            3 -> 3
            else -> 0
        }
        val uri = StringBuilder("amapuri://route/plan/?sourceApplication=").append(Uri.encode(activity.packageName))
        if (navigationInfo.getOriginlat().isNotEmpty() && navigationInfo.getOriginlng().isNotEmpty()) {
            uri.append("&slat=").append(navigationInfo.getOriginlat()).append("&slon=").append(navigationInfo.getOriginlng())
        }
        uri.append("&dlat=").append(navigationInfo.getDestinationlat())
            .append("&dlon=").append(navigationInfo.getDestinationlng())
            .append("&dname=").append(Uri.encode(navigationInfo.getDestinationName()))
            .append("&dev=0&t=").append(mode)
        open(activity, uri.toString(), PACKAGE_GAODE)
    }

    fun openBaidu(activity: Activity, navigationInfo: NavigationMapInfo, navType: Int) {
        val mode = when (navType) {
            2 -> "walking"
            3 -> "riding"
            else -> "driving"
        }
        val uri = StringBuilder("baidumap://map/direction?")
        if (navigationInfo.getOriginlat().isNotEmpty() && navigationInfo.getOriginlng().isNotEmpty()) {
            uri.append("origin=").append(navigationInfo.getOriginlat()).append(",").append(navigationInfo.getOriginlng()).append("&")
        }
        uri.append("destination=latlng:").append(navigationInfo.getDestinationlat()).append(",")
            .append(navigationInfo.getDestinationlng()).append("|name:").append(Uri.encode(navigationInfo.getDestinationName()))
            .append("&coord_type=bd09ll&mode=").append(mode)
            .append("&src=").append(Uri.encode(activity.packageName))
        open(activity, uri.toString(), PACKAGE_BAIDU)
    }

    fun openTencent(activity: Activity, navigationInfo: NavigationMapInfo, navType: Int) {
        val type = when (navType) {
            2 -> "walk"
            3 -> "bike"
            else -> "drive"
        }
        val uri = StringBuilder("qqmap://map/routeplan?type=").append(type)
        if (navigationInfo.getOriginlat().isNotEmpty() && navigationInfo.getOriginlng().isNotEmpty()) {
            uri.append("&fromcoord=").append(navigationInfo.getOriginlat()).append(",").append(navigationInfo.getOriginlng())
        } else {
            uri.append("&from=").append(Uri.encode("我的位置"))
        }
        uri.append("&tocoord=").append(navigationInfo.getDestinationlat()).append(",").append(navigationInfo.getDestinationlng())
            .append("&to=").append(Uri.encode(navigationInfo.getDestinationName()))
            .append("&referer=").append(Uri.encode(activity.packageName))
        open(activity, uri.toString(), PACKAGE_TENCENT)
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return installed.getOrPut(packageName) {
            try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    private fun open(activity: Activity, uri: String, packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** GCJ-02 to BD-09; an empty or unreadable point stays as given. */
    private fun toBd09(lat: String, lon: String): Pair<String, String> {
        val gcjLat = lat.toDoubleOrNull() ?: return Pair(lat, lon)
        val gcjLon = lon.toDoubleOrNull() ?: return Pair(lat, lon)
        val xPi = Math.PI * 3000.0 / 180.0
        val z = sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002 * sin(gcjLat * xPi)
        val theta = atan2(gcjLat, gcjLon) + 0.000003 * cos(gcjLon * xPi)
        return Pair((z * sin(theta) + 0.006).toString(), (z * cos(theta) + 0.0065).toString())
    }
}
