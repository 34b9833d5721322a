/*
 * Reports location events to HiUBT and turns location data into JSON strings.
 * logLocationCorrectionUbt compares a coordinate before and after correction and measures the
 * distance between them with LocationMapUtils. It then fills a BasePointUbtEvent with both points,
 * the correction type and the map trace id, and tracks it. The two toJson extensions use org.json:
 * one writes a list of LocationPoint as an array, the other writes satellite info as one object.
 * They are declared inside the object, so callers need LocationUbt in scope or an import of
 * toJson.
 */
package com.cytavel.mapbundle.ubt

import com.amap.api.maps.model.LatLng
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapbundle.model.GnssInfoForUbt
import com.cytavel.mapbundle.model.LocationPoint
import com.cytavel.mapbundle.util.LocationMapUtils
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

/**
 * 定位相关 UBT 埋点
 */
object LocationUbt {

    private val TAG = "LocationUbt"

    /**
     * Lets Java callers invoke LocationUbt.logLocationCorrectionUbt directly, without going
     * through INSTANCE.
     */
    @JvmStatic
    fun logLocationCorrectionUbt(
        beforeLat: Double, beforeLng: Double,
        afterLat: Double, afterLng: Double,
        correctionType: String
    ) {
        // Uses exact double equality, so any nonzero shift, however tiny, counts as a correction.
        val isCorrection = if (beforeLat == afterLat && beforeLng == afterLng) 0 else 1
        // The distance is computed on every call, including unchanged points, and is sent as a
        // string.
        val distance = LocationMapUtils.instance.calculateDistance(
            LatLng(
                beforeLat, beforeLng
            ), LatLng(afterLat, afterLng)
        )
        val pointUbtEvent = BasePointUbtEvent("apm_recommend_location_correction", "helloMap")
        // The event encodes a correction as 1 and no change as 2, never 0. If before and after are
        // both 22.5, 114.0, this field is 2.
        pointUbtEvent.putBusinessInfo("isCorrection", if (isCorrection != 0) "1" else "2")
        pointUbtEvent.putBusinessInfo("afterLat", afterLat.toString())
        pointUbtEvent.putBusinessInfo("afterLng", afterLng.toString())
        pointUbtEvent.putBusinessInfo("beforeLng", beforeLng.toString())
        pointUbtEvent.putBusinessInfo("beforeLat", beforeLat.toString())
        pointUbtEvent.putBusinessInfo("correctionType", correctionType)
        // A missing trace id is sent as an empty string, so the key is always present.
        pointUbtEvent.putBusinessInfo("map_session_id", HLMapTraceIdManager.getTraceId() ?: "")
        pointUbtEvent.putBusinessInfo("distance", distance.toString())

        // Tracking happens only after every business field is set; fields added later would not be
        // part of this event.
        HiUBT.getInstance().track(pointUbtEvent)
    }

    /**
     * 将LocationPoint列表转换为JSON字符串
     * @receiver 列表
     * @return JSON格式的字符串
     */
    fun List<LocationPoint>.toJson(): String {
        // An empty receiver yields the string [].
        val jsonArray = JSONArray()
        for (point in this) {
            val jsonObject = JSONObject()
            // One object is built per point, in list order. A null value for a key such as
            // provider leaves that key out, since JSONObject.put removes null mappings.
            jsonObject.put("longitude", point.longitude)
            jsonObject.put("latitude", point.latitude)
            jsonObject.put("locationType", point.locationType)
            jsonObject.put("provider", point.provider)
            jsonObject.put("altitude", point.altitude)
            jsonObject.put("speed", point.speed)
            jsonObject.put("bearing", point.bearing)
            jsonObject.put("accuracy", point.accuracy)
            jsonObject.put("verticalAccuracyMeters", point.verticalAccuracyMeters)
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    /**
     * 将 卫星信息 转换为JSON字符串
     * @receiver 卫星信息
     * @return JSON格式的字符串
     */
    fun GnssInfoForUbt.toJson(): String {
        val jsonObject = JSONObject()
        // satelliteCount is copied as given and is not checked against the size of satellites.
        jsonObject.put("satelliteCount", this.satelliteCount)
        val jsonArray = JSONArray()
        for (satellite in this.satellites) {
            val satelliteObject = JSONObject()
            satelliteObject.put("prn", satellite.prn)
            satelliteObject.put("constellation", satellite.constellation)
            satelliteObject.put("snr", satellite.snr)
            satelliteObject.put("elevation", satellite.elevation)
            satelliteObject.put("azimuth", satellite.azimuth)
            satelliteObject.put("usedInFix", satellite.usedInFix)
            jsonArray.put(satelliteObject)
        }
        // The array is attached after the loop. With no satellites, the result holds satellites as
        // an empty array.
        jsonObject.put("satellites", jsonArray)
        return jsonObject.toString()
    }

}
