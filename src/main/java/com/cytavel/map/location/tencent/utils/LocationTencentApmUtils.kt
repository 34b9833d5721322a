/*
 * Builds one flat string map per Tencent location attempt and saves it with
 * HuskyAPM.saveCustomLog. Elapsed time, success flag, accuracy and provider come from the
 * arguments. isFirstLog is object-wide state that marks only the first report since this object
 * was loaded as first.
 */
package com.cytavel.map.location.tencent.utils

import android.os.SystemClock
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.publicbundle.logger.Logger

object LocationTencentApmUtils {
    private var isFirstLog = true

    /**
     * 上报腾讯定位耗时、精度
     */
    fun reportLocation(startTime: Long, locationFeature: HLLocationFeature?, errorCode: Int) {
        val endTime = SystemClock.elapsedRealtime()
        Logger.log("endTime: $endTime")
        val customLogMap: MutableMap<String, String> = HashMap()
        customLogMap["categoryId"] = "AlgorithmMap"
        customLogMap["eventId"] = "algorithmMap.location.info"
        // startTime must come from SystemClock.elapsedRealtime too; e.g. start 1000 and end 1350
        // gives "350".
        customLogMap["locationTime"] = (endTime - startTime).toString()
        customLogMap["isSuccess"] = if (errorCode == 0) "1" else "0"
        customLogMap["sdkVersion"] = "1.0.0"
        customLogMap["locationSdkType"] = "TENCENT"
        // A null feature yields the text "null" here and for provider.
        customLogMap["accuracy"] = locationFeature?.accuracy.toString()
        customLogMap["provider"] = locationFeature?.provider.toString()
        customLogMap["isFirst"] = if (isFirstLog) "1" else "0"
        customLogMap["errorCode"] = errorCode.toString()
        HuskyAPM.saveCustomLog(customLogMap)
        if (isFirstLog) {
            isFirstLog = false
        }
    }
}
