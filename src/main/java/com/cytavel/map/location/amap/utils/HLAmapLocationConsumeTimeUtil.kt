/*
 * Sends location timing metrics to HuskyAPM as custom logs. reportLocation subtracts a
 * caller-supplied start time from SystemClock.elapsedRealtime, so startTime must come from that
 * same clock, and reports the duration with the error code and location type. On the first call
 * only, it also sends a reverse-geocode record with that same duration, then clears the shared
 * isFirstLocation flag.
 */
package com.cytavel.map.location.amap.utils

import android.os.SystemClock
import com.amap.api.location.AMapLocation
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.publicbundle.logger.Logger

object HLAmapLocationConsumeTimeUtil {
    private var isFirstLocation = true
    private var isFirstReGeo = true

    fun reportReGeo(totalTime: Long, location: AMapLocation) {
        // A reverse geocode counts as successful only when both the city code and the area code
        // are non-empty.
        val isSuccess = location.cityCode.isNotEmpty() && location.adCode.isNotEmpty()
        val data = HashMap<String, String>().apply {
            this["categoryId"] = "AlgorithmMap"
            this["eventId"] = "algorithmMap.reGeo.info"
            this["reGeoTime"] = totalTime.toString()
            this["sdkVersion"] = "1.0.0"
            this["isSuccess"] = if (isSuccess) "1" else "0"
        }
        HuskyAPM.saveCustomLog(data)
        isFirstReGeo = false
    }


    fun reportLocation(startTime: Long, location: AMapLocation) {
        val endTime = SystemClock.elapsedRealtime()
        Logger.log("endTime: $endTime")
        val totalTime = (endTime - startTime)
        // 上报数据
        val data = HashMap<String, String>().apply {
            this["categoryId"] = "AlgorithmMap"
            this["eventId"] = "algorithmMap.location.info"
            this["locationTime"] = totalTime.toString()
            this["isSuccess"] = if (location.errorCode == 0) "1" else "0"
            this["sdkVersion"] = "1.0.0"
            this["locationType"] = location.locationType.toString()
            // The flag is read here before it is cleared below, so only the first report carries
            // 1.
            this["isFirst"] = if (isFirstLocation) "1" else "0"
            this["errorCode"] = location.errorCode.toString()
        }

        HuskyAPM.saveCustomLog(data)
        Logger.log("Location Type:${location.locationType}")

        // The geocode record reuses the location duration rather than timing the geocode
        // separately.
        if (isFirstLocation) {
            reportReGeo(totalTime,location)
            isFirstLocation = false
        }
    }
}
