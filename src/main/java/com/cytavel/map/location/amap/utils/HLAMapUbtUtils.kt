/*
 * Sends two kinds of location telemetry. reportLocationUsable turns a startup location fix, its
 * timestamps, the permission state, the Wi-Fi status and the background flag into one UBT event
 * sent through HiUBT. reportLocationInfo measures how long one location request took and whether
 * it succeeded, and saves that as a custom APM log. The two methods share no state and need no
 * call order; the first reads helper objects in the same package, the second reads only its
 * arguments and the clock.
 */
package com.cytavel.map.location.amap.utils

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import java.util.HashMap

object HLAMapUbtUtils {


    /**
     * 上报app启动时是否可用数据
     *
     */

    fun reportLocationUsable(
        mAMapLocation: AMapLocation?,
        firstLocSuccessTime: Long,
        launchLocationTime: Long,
        firstGetStartLocationTime: Long,
        firstGetOnceLocationTime: Long,
        firstInitAppLocationTime: Long,
        lastErrorCode: Int,
        curPermission: Int,
        backgroundPermission: Boolean
    ){
        // Any exception from the helper lookups or from reporting is caught and logged here, so a
        // failed report never reaches the caller.
        try {
            var locationType=0
            var accuracy = 0.0f
            var latitude =0.0
            var longitude =0.0
            // When the fix is judged invalid, type, accuracy and coordinates stay 0 and isUsable
            // is sent as "2".
            var isManual=HLAmapLocationManagerUtil.isLocationInvalid(mAMapLocation)
            if (!isManual){
                locationType=mAMapLocation?.locationType?:0
                accuracy = mAMapLocation?.accuracy?:0.0f
                latitude = mAMapLocation?.latitude?:0.0
                longitude = mAMapLocation?.longitude?:0.0
            }

            // A zero firstLocSuccessTime means no fix yet, so 0 is sent instead of a negative
            // span; for example, a launch at 1000 and a success at 1750 give 750.
            val timeDuration = if (firstLocSuccessTime != 0L) (firstLocSuccessTime - launchLocationTime) else 0L
            val openWifi = HLAmapWifiManagerUtil.getWifiStatus(Utils.getApp()).toString()
            // The background flag "0" maps to true, which is reported as "1" further down.
            val isBackground = HLAmapBackgroundLocationManager.getBackgroundFlag() == "0"

            val mMapSessionId = HLAmapTraceIdManager.getTraceId()
            BasePointUbtEvent("apm_APP_start_location_usable", "hitch").apply {
                putBusinessInfo("map_session_id", mMapSessionId)
                // 获取定位时间
                putBusinessInfo("locationTimeLength", timeDuration.toString())
                // 定位权限
                //locationAuthorized 1:开启，! 1 :关闭
                putBusinessInfo("locationAuthorized", if (curPermission == 0) "1" else "2")
                // "1" means the fix passed the validity check above, and "2" means it did not.
                putBusinessInfo("isUsable", if (!isManual) "1" else "2")
                // 定位成功时间
                putBusinessInfo("getLocationTms", "$firstLocSuccessTime")
                //首次调用定位sdk时间
                putBusinessInfo("firstLoadLocationTime", "$launchLocationTime")

                //首次调用firstGetStartLocation
                putBusinessInfo("firstGetStartLocationTime", "$firstGetStartLocationTime")

                //首次调用firstGetOnceLocation
                putBusinessInfo("firstGetOnceLocationTime", "$firstGetOnceLocationTime")

                //firstInitAppLocation
                putBusinessInfo("firstInitAppLocationTime", "$firstInitAppLocationTime")
                // 定位错误code
                putBusinessInfo("errorCode", lastErrorCode)
                // 位置权限
                putBusinessInfo("backgroundlocationAuthorized", if (backgroundPermission) "1" else "2")
                //定位类型
                putBusinessInfo("locationTpye",locationType)
                //水平精度
                putBusinessInfo("hAccuracy",accuracy)
                //速度
                putBusinessInfo("speed",mAMapLocation?.speed?:0.0f)
                //方位角
                putBusinessInfo("course",mAMapLocation?.bearing?:0.0f)
                //纬度
                putBusinessInfo("latitude",latitude)
                //经度
                putBusinessInfo("longitude",longitude)
                // wifi开关情况
                putBusinessInfo("openWifi", openWifi)
                // 后台标记为0时上报1，否则上报2
                putBusinessInfo("background", if (isBackground) "1" else "2")
                // The GPS accuracy status is added only for a non-null fix, whereas speed and
                // bearing above fall back to 0 when the fix is null.
                mAMapLocation?.let {
                    putBusinessInfo("gpsAccuracy",mAMapLocation.gpsAccuracyStatus)
                }
            }.let {
                // The event is built fully by apply before being handed to the reporter.
                HiUBT.getInstance().reportEvent(it)
            }
        }catch (e:Exception){
            Logger.error("HLAmapLocationManagerImpl", "ubtLaunchCollect Fail:${e.localizedMessage}")
        }
    }
    /**
     * 上报单次定位的成功率
     * @param locationStatus 定位成功，还是失败
     * @param didStartLocation 当前是否在定位
     * @param startLocationTime 定位开始的时间
     * @return 是否已成功提交上报 true上报事件，false无需上报
     */
    fun reportLocationInfo(locationStatus: Boolean, didStartLocation: Boolean, startLocationTime: Long): Boolean {
        // 回调时，当前不再定位中，无需上报
        if (!didStartLocation) return false
        // The elapsed time runs from the caller's start time to this call; for example, a start at
        // 5000 read at 5300 gives "300".
        val locationTime = System.currentTimeMillis() - startLocationTime
        val reportMap = HashMap<String, String>()
        reportMap["categoryId"] = "Platform"
        reportMap["eventId"] = "map.location.info"
        reportMap["locationTime"] = locationTime.toString()
        // Success is encoded as "1" or "0" here, unlike the "1"/"2" used in the startup event.
        reportMap["isSuccess"] = if (locationStatus) "1" else "0"
        HuskyAPM.saveCustomLog(reportMap)
        // True tells the caller that a log entry was saved for this callback.
        return true
    }
}
