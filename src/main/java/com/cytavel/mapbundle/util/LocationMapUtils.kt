package com.cytavel.mapbundle.util

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

/**
 * 定位与地图的计算
 */
class LocationMapUtils private constructor() {
    /** 两点间距离，米 */
    fun calculateDistance(from: LatLng, to: LatLng): Float = AMapUtils.calculateLineDistance(from, to)

    companion object {
        @JvmStatic
        val instance = LocationMapUtils()
    }
}
