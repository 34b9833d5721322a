/*
 * Holds one Tencent location fix as a plain mutable data class. Coordinates, altitude, accuracy
 * and speed default to NaN, and the remaining fields are nullable. The companion converter reads
 * each field off a TencentLocation and builds the reverse-geocode block from that same object, so
 * a single call yields the full record.
 */
package com.cytavel.map.location.tencent.model

import com.tencent.map.geolocation.TencentLocation

data class HLLocationFeature(
    // 纬度
    var latitude: Double = Double.NaN,
    // 经度
    var longitude: Double = Double.NaN,
    // 海拔
    var altitude: Double = Double.NaN,
    // 精度
    var accuracy: Float = Float.NaN,
    // 速度
    var speed: Float = Float.NaN,
    // 定位来源
    var provider: String?,
    // 时间
    var timeStamp: Long?,
    // 方向
    var direction: Double?,
    // 行进方向
    var bearing: Float?,
    // gps定位结果时设备开机到现在的时间间隔
    var timeSinceBoot: Long?,
    var isOffset: Boolean? = false,
    // 逆地址解析结果
    var reGeo: HLMapLocationReGeo? = null
) {


    companion object {
        /**
         * Maps time to timeStamp and elapsedRealtime to timeSinceBoot, and sets isOffset to false
         * whatever the source holds.
         */
        fun convert2HLLocation(tencentLocation: TencentLocation): HLLocationFeature {
            return HLLocationFeature(
                latitude = tencentLocation.latitude,
                longitude = tencentLocation.longitude,
                altitude = tencentLocation.altitude,
                accuracy = tencentLocation.accuracy,
                speed = tencentLocation.speed,
                provider = tencentLocation.provider,
                timeStamp = tencentLocation.time,
                direction = tencentLocation.direction,
                bearing = tencentLocation.bearing,
                timeSinceBoot = tencentLocation.elapsedRealtime,
                isOffset = false,
                reGeo = HLMapLocationReGeo.convert2HLMapLocationReGeo(tencentLocation)
            )
        }
    }
}
