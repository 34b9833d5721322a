/*
 * Turns the inputs and outcome of map lookups into analytics events and sends them through HiUBT;
 * the lookups are reverse geocoding, drive, walk and ride routing, geocoding and keyword POI
 * search. Each method builds a string-keyed map from the query, the error info and the response
 * time rt, assigns it to the businessInfo of a shared value from HLMapCustomEventValues, reads it
 * back and copies it into a new BasePointUbtEvent. Reverse geocoding and drive routing first send
 * an extra error event when the query status is "4". Those two and the walk and ride methods then
 * send the regular event, and last hand a second copy to MapRandomUbtTrackUtils.ubtEvent. Every
 * method catches any Exception, prints it and returns, so a failure skips the remaining events of
 * that call but never reaches the caller.
 */
package com.cytavel.map.ubt

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLUbtPoiParams
import com.cytavel.map.model.poi.HLUbtPoiResponse
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLUbtReGeoCodeParams
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.utils.HLMapUtils
import com.cytavel.map.utils.MapRandomUbtTrackUtils

/**
 * UBT 工具
 */
object HLMapLBSUbtUtil {

    /**
     * 逆地理编码 埋点
     */
    fun ubtRegeo(
        reGeoQuery: HLReGeoCodeQuery,
        result: HLLBSErrorInfo?,
        rt: Long,
        isInBlackList: Boolean,
    ) {
        // All three events are built inside one try. If JSON serialization, the top-activity
        // lookup or tracking throws, the trace is printed and the rest of this call is skipped,
        // but events already sent stay sent.
        try {
            // Only the exact type "regeo_query_type_gd" gives serviceType "2"; any other value
            // gives "1". The same comparison picks "amap" or "hello" as the provider label inside
            // RequestInfo below.
            val serviceType = if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") {
                "2"
            } else {
                "1"
            }
            // The error event is an extra one. It goes out only for status "4", while the regular
            // event below is sent for every status, so a status-"4" call produces both, with the
            // same business fields.
            if (reGeoQuery.status == "4") {
                // HL_MAP_LOCATION_REGEOCODE_ERROR is a shared value, and each call overwrites its
                // businessInfo. The map is read back right after assignment, so the event gets
                // this call's fields.
                val errorInfo = HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE_ERROR
                // GdErrorCode is "10086" whenever isInBlackList is true and the error code
                // otherwise. HlErrorCode always holds the error code, and a null result gives "0".
                // Example: errorCode 1804 without blacklisting gives "1804" in both; with
                // blacklisting GdErrorCode becomes "10086" and HlErrorCode stays "1804".
                errorInfo.businessInfo = hashMapOf(
                    "Appkey" to reGeoQuery.appKey,
                    "BusinessIdentify" to reGeoQuery.businessIdentify,
                    "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                    "businessPageId" to reGeoQuery.pageId.ifEmpty {
                        // When the query carries no page id, the top activity's localClassName
                        // fills the field instead. With no activity on top the field is an empty
                        // string.
                        ActivityUtils.getTopActivity()?.localClassName ?: ""
                    },
                    "BusinessIdentify" to reGeoQuery.businessIdentify,
                    "RequestInfo" to HLMapUtils.toJson(
                        HLUbtReGeoCodeParams(
                            if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") {
                                "amap"
                            } else {
                                "hello"
                            }, reGeoQuery.point
                        )
                    ),
                    "status" to reGeoQuery.status,
                    "serviceType" to serviceType,
                    "rt" to rt.toString(),
                    "GdErrorCode" to if (isInBlackList) "10086" else (result?.errorCode
                        ?: 0).toString(),
                    "HlErrorCode" to (result?.errorCode ?: 0).toString()
                )
                // Kept in a local before the event is built, so the apply block copies the map
                // assigned just above.
                val errorBusinessInfo = errorInfo.businessInfo
                // isAssignableFrom is called on the value's runtime class with HLMapCustomEvent as
                // its argument. It is true only when that class is HLMapCustomEvent itself or one
                // of its supertypes; in any other case the result is null and no error event is
                // tracked.
                val errorEvent = if (errorInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    // The new event takes its point and category ids from the shared value and
                    // receives every business field assigned above.
                    BasePointUbtEvent(errorInfo.pointId, errorInfo.categoryId).apply {
                        putAllBusinessInfo(errorBusinessInfo)
                    }
                } else {
                    null
                }
                if (errorEvent != null) {
                    // Tracked at once through the HiUBT singleton, unlike the third event at the
                    // end of this method, which goes through the sampling helper.
                    HiUBT.getInstance().track(errorEvent)
                }
            }

            // The regular reverse-geocoding event is built for every call, with the same keys and
            // values as the error event above.
            val regeoInfo = HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE
            regeoInfo.businessInfo = hashMapOf(
                "Appkey" to reGeoQuery.appKey,
                "BusinessIdentify" to reGeoQuery.businessIdentify,
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "businessPageId" to reGeoQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
                "BusinessIdentify" to reGeoQuery.businessIdentify,
                "RequestInfo" to HLMapUtils.toJson(
                    HLUbtReGeoCodeParams(
                        if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") {
                            "amap"
                        } else {
                            "hello"
                        }, reGeoQuery.point
                    )
                ),
                "status" to reGeoQuery.status,
                "serviceType" to serviceType,
                "rt" to rt.toString(),
                "GdErrorCode" to if (isInBlackList) "10086" else (result?.errorCode
                    ?: 0).toString(),
                "HlErrorCode" to (result?.errorCode ?: 0).toString()
            )
            // Read back immediately so the event carries the map this call just assigned to the
            // shared value.
            val regeoBusinessInfo = regeoInfo.businessInfo
            // Same runtime-class test as for the error event; if it fails, this call tracks
            // nothing directly and only the third event below can still be produced.
            val regeoEvent = if (regeoInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                BasePointUbtEvent(regeoInfo.pointId, regeoInfo.categoryId).apply {
                    putAllBusinessInfo(regeoBusinessInfo)
                }
            } else {
                null
            }
            if (regeoEvent != null) {
                // Sent before the third event, so an exception while tracking here also prevents
                // the third event.
                HiUBT.getInstance().track(regeoEvent)
            }

            // The third copy is built under the _RANDOM value with the same fields as the two
            // events above.
            val randomInfo = HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE_RANDOM
            randomInfo.businessInfo = hashMapOf(
                "Appkey" to reGeoQuery.appKey,
                "BusinessIdentify" to reGeoQuery.businessIdentify,
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "businessPageId" to reGeoQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
                "BusinessIdentify" to reGeoQuery.businessIdentify,
                "RequestInfo" to HLMapUtils.toJson(
                    HLUbtReGeoCodeParams(
                        if (reGeoQuery.reGeoQueryType == "regeo_query_type_gd") {
                            "amap"
                        } else {
                            "hello"
                        }, reGeoQuery.point
                    )
                ),
                "status" to reGeoQuery.status,
                "serviceType" to serviceType,
                "rt" to rt.toString(),
                "GdErrorCode" to if (isInBlackList) "10086" else (result?.errorCode
                    ?: 0).toString(),
                "HlErrorCode" to (result?.errorCode ?: 0).toString()
            )
            // Unlike the two events above, this one is created without the runtime-class test, so
            // it is always built once execution reaches here.
            val randomEvent = BasePointUbtEvent(randomInfo.pointId, randomInfo.categoryId)
            randomEvent.putAllBusinessInfo(randomInfo.businessInfo)
            // Not tracked directly. The event goes to MapRandomUbtTrackUtils.ubtEvent with the
            // argument 10, and that helper decides what happens to it.
            MapRandomUbtTrackUtils.ubtEvent(randomEvent, 10)
        } catch (e: Exception) {
            // Only the stack trace is printed. The caller gets no return value or exception, so it
            // cannot tell that tracking failed.
            e.printStackTrace()
        }
    }

    /**
     * 驾车规划 埋点
     */
    fun ubtDriveRoute(
        driveRouteQuery: HLDriveRouteQuery,
        result: HLLBSErrorInfo?,
        rt: Long,
    ) {
        // Same three-step order as reverse geocoding: an optional error event, then the regular
        // route event, then the copy for the sampling helper, all under one try.
        try {
            // The request description is built once and serialized into RequestInfo in all three
            // maps. The travel mode label is "drive_hl", and the provider label is "amap" only for
            // "drive_route_query_type_gd".
            val request = HLUbtRouteSearchParams(
                if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    "amap"
                } else {
                    "hello"
                }, "drive_hl", driveRouteQuery.fromPoint, driveRouteQuery.toPoint
            )

            // As in reverse geocoding, status "4" adds an error event ahead of the regular route
            // event, which is sent whatever the status.
            if (driveRouteQuery.status == "4") {
                val errorInfo = HLMapCustomEventValues.HL_MAP_ROUTE_PATH_ERROR
                // CharSequence vars let each branch replace an empty string with "0". Each branch
                // fills exactly one of the two codes from result and sets the other to "0".
                var gdCode: CharSequence
                var hlCode: CharSequence
                var serviceType: String
                // Example: type "drive_route_query_type_gd" with errorCode 3001 gives GdErrorCode
                // "3001", HlErrorCode "0" and serviceType "2". Any other type gives GdErrorCode
                // "0", HlErrorCode "3001" and serviceType "1". A null result gives "0" for both
                // codes.
                if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    gdCode = (result?.errorCode ?: 0).toString()
                    hlCode = "0"
                    serviceType = "2"
                    if (gdCode.isEmpty()) {
                        gdCode = "0"
                    }
                } else {
                    gdCode = "0"
                    hlCode = (result?.errorCode ?: 0).toString()
                    serviceType = "1"
                    if (hlCode.isEmpty()) {
                        hlCode = "0"
                    }
                }
                // routeSearchType is "2" for driving, while walking uses "0" and riding "1". The
                // response field serializes the same error code, or 0, together with rt.
                errorInfo.businessInfo = hashMapOf(
                    "Appkey" to driveRouteQuery.appKey,
                    "BusinessIdentify" to driveRouteQuery.businessIdentify,
                    "GdErrorCode" to gdCode.toString(),
                    "HlErrorCode" to hlCode.toString(),
                    "serviceType" to serviceType,
                    "RequestInfo" to HLMapUtils.toJson(request),
                    "status" to driveRouteQuery.status,
                    "rt" to rt.toString(),
                    "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                    "routeSearchType" to "2",
                    "businessPageId" to driveRouteQuery.pageId.ifEmpty {
                        ActivityUtils.getTopActivity()?.localClassName ?: ""
                    },
                    "response" to HLMapUtils.toJson(
                        HLUbtPoiResponse(
                            result?.errorCode ?: 0, rt
                        )
                    )
                )
                // Read back right after assignment so the error event gets this call's fields from
                // the shared value.
                val errorBusinessInfo = errorInfo.businessInfo
                // The event is built only when the runtime class of the shared value is
                // HLMapCustomEvent or a supertype of it; otherwise no error event is sent.
                val errorEvent = if (errorInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    BasePointUbtEvent(errorInfo.pointId, errorInfo.categoryId).apply {
                        putAllBusinessInfo(errorBusinessInfo)
                    }
                } else {
                    null
                }
                if (errorEvent != null) {
                    HiUBT.getInstance().track(errorEvent)
                }
            }

            // HL_MAP_ROUTE_PATH is also written by ubtWalkRoute and ubtRouteRide. Each call
            // overwrites its businessInfo and reads it back straight away.
            val routeInfo = HLMapCustomEventValues.HL_MAP_ROUTE_PATH
            routeInfo.businessInfo = hashMapOf(
                "Appkey" to driveRouteQuery.appKey,
                "BusinessIdentify" to driveRouteQuery.businessIdentify,
                "GdErrorCode" to if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    // Recomputes the code inline with the same rules as the error branch, because
                    // the vars above exist only inside the status check.
                    val code = (result?.errorCode ?: 0).toString()
                    if (code.isEmpty()) {
                        "0"
                    } else {
                        code
                    }
                } else {
                    "0"
                },
                "HlErrorCode" to if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    "0"
                } else {
                    val code = (result?.errorCode ?: 0).toString()
                    if (code.isEmpty()) {
                        "0"
                    } else {
                        code
                    }
                },
                "serviceType" to if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    "2"
                } else {
                    "1"
                },
                "RequestInfo" to HLMapUtils.toJson(request),
                "status" to driveRouteQuery.status,
                "rt" to rt.toString(),
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "routeSearchType" to "2",
                "businessPageId" to driveRouteQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
                "response" to HLMapUtils.toJson(
                    HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                )
            )
            // Captured before the event is built, so the apply block copies this call's route
            // fields.
            val routeBusinessInfo = routeInfo.businessInfo
            // Same runtime-class test as above; when it fails the regular route event is skipped,
            // but the sampled copy below is still built.
            val routeEvent = if (routeInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                BasePointUbtEvent(routeInfo.pointId, routeInfo.categoryId).apply {
                    putAllBusinessInfo(routeBusinessInfo)
                }
            } else {
                null
            }
            if (routeEvent != null) {
                HiUBT.getInstance().track(routeEvent)
            }

            // HL_MAP_ROUTE_PATH_RANDOM is shared with the walk and ride methods, and this copy
            // uses the same fields as the regular route event.
            val randomInfo = HLMapCustomEventValues.HL_MAP_ROUTE_PATH_RANDOM
            randomInfo.businessInfo = hashMapOf(
                "Appkey" to driveRouteQuery.appKey,
                "BusinessIdentify" to driveRouteQuery.businessIdentify,
                "GdErrorCode" to if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    val code = (result?.errorCode ?: 0).toString()
                    if (code.isEmpty()) {
                        "0"
                    } else {
                        code
                    }
                } else {
                    "0"
                },
                "HlErrorCode" to if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    "0"
                } else {
                    val code = (result?.errorCode ?: 0).toString()
                    if (code.isEmpty()) {
                        "0"
                    } else {
                        code
                    }
                },
                "serviceType" to if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") {
                    "2"
                } else {
                    "1"
                },
                "RequestInfo" to HLMapUtils.toJson(request),
                "status" to driveRouteQuery.status,
                "rt" to rt.toString(),
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "routeSearchType" to "2",
                "businessPageId" to driveRouteQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
                "response" to HLMapUtils.toJson(
                    HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                )
            )
            // Built without the runtime-class test, so this copy exists even when the regular
            // event above was skipped.
            val randomEvent = BasePointUbtEvent(randomInfo.pointId, randomInfo.categoryId)
            randomEvent.putAllBusinessInfo(randomInfo.businessInfo)
            // Handed to the sampling helper with the argument 10, as in reverse geocoding, instead
            // of going straight to HiUBT.
            MapRandomUbtTrackUtils.ubtEvent(randomEvent, 10)
        } catch (e: Exception) {
            // Any exception ends the method here, so the events not yet sent in this call are
            // dropped.
            e.printStackTrace()
        }
    }

    /**
     * 步行线路规划 埋点
     */
    fun ubtWalkRoute(
        walkRouteQuery: HLWalkRouteQuery,
        result: HLLBSErrorInfo?,
        rt: Long,
    ) {
        // Unlike drive routing there is no status-"4" error event. Every call only attempts the
        // regular route event and the sampled copy.
        try {
            // The travel mode label is "walk"; the provider label is "amap" only for
            // "walk_route_query_type_gd" and "hello" for anything else.
            val request = HLUbtRouteSearchParams(
                if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                    "amap"
                } else {
                    "hello"
                }, "walk", walkRouteQuery.fromPoint, walkRouteQuery.toPoint
            )
            val routeInfo = HLMapCustomEventValues.HL_MAP_ROUTE_PATH
            // The request JSON goes under requestParams rather than RequestInfo as in drive
            // routing, so the same route event carries a different request key for each travel
            // mode. routeSearchType is "0" for walking.
            routeInfo.businessInfo = hashMapOf(
                "Appkey" to walkRouteQuery.appKey,
                "BusinessIdentify" to walkRouteQuery.businessIdentify,
                "requestParams" to HLMapUtils.toJson(request),
                "GdErrorCode" to if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                    // The gd type puts the code here and "0" in HlErrorCode; any other type does
                    // the reverse. Example: errorCode 20 with a non-gd type gives GdErrorCode "0"
                    // and HlErrorCode "20".
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                } else {
                    "0"
                },
                "HlErrorCode" to if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                    "0"
                } else {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                },
                "serviceType" to if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                    "2"
                } else {
                    "1"
                },
                "routeSearchType" to "0",
                "status" to walkRouteQuery.status,
                "rt" to rt.toString(),
                "response" to HLMapUtils.toJson(
                    HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                ),
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "businessPageId" to walkRouteQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                }
            )
            // Read back from the shared value right after assignment, before another route method
            // can overwrite it.
            val routeBusinessInfo = routeInfo.businessInfo
            // Built only when the runtime class of the shared value is HLMapCustomEvent or a
            // supertype of it; otherwise the regular walk event is skipped.
            val routeEvent = if (routeInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                BasePointUbtEvent(routeInfo.pointId, routeInfo.categoryId).apply {
                    putAllBusinessInfo(routeBusinessInfo)
                }
            } else {
                null
            }
            if (routeEvent != null) {
                HiUBT.getInstance().track(routeEvent)
            }

            // Same fields as the regular walk event, stored on the shared _RANDOM value.
            val randomInfo = HLMapCustomEventValues.HL_MAP_ROUTE_PATH_RANDOM
            randomInfo.businessInfo = hashMapOf(
                "Appkey" to walkRouteQuery.appKey,
                "BusinessIdentify" to walkRouteQuery.businessIdentify,
                "requestParams" to HLMapUtils.toJson(request),
                "GdErrorCode" to if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                } else {
                    "0"
                },
                "HlErrorCode" to if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                    "0"
                } else {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                },
                "serviceType" to if (walkRouteQuery.routeQueryType == "walk_route_query_type_gd") {
                    "2"
                } else {
                    "1"
                },
                "routeSearchType" to "0",
                "status" to walkRouteQuery.status,
                "rt" to rt.toString(),
                "response" to HLMapUtils.toJson(
                    HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                ),
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "businessPageId" to walkRouteQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                }
            )
            val randomEvent = BasePointUbtEvent(randomInfo.pointId, randomInfo.categoryId)
            randomEvent.putAllBusinessInfo(randomInfo.businessInfo)
            // Passed to the sampling helper with the argument 10; the event is not tracked here
            // directly.
            MapRandomUbtTrackUtils.ubtEvent(randomEvent, 10)
        } catch (e: Exception) {
            // Failures are printed and swallowed, as in the other methods of this object.
            e.printStackTrace()
        }
    }

    /**
     * 骑行线路规划 埋点
     */
    fun ubtRouteRide(
        rideRouteQuery: HLRideRouteQuery,
        result: HLLBSErrorInfo?,
        rt: Long,
    ) {
        // Same two events as walking, with mode "ride" and routeSearchType "1". There is no error
        // event for status "4".
        try {
            // The request object is built inline in each of the two maps, so the ride query is
            // serialized twice per call.
            val routeInfo = HLMapCustomEventValues.HL_MAP_ROUTE_PATH
            routeInfo.businessInfo = hashMapOf(
                "Appkey" to rideRouteQuery.appKey,
                "BusinessIdentify" to rideRouteQuery.businessIdentify,
                "requestParams" to HLMapUtils.toJson(HLUbtRouteSearchParams(
                    if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                        "amap"
                    } else {
                        "hello"
                    }, "ride", rideRouteQuery.fromPoint, rideRouteQuery.toPoint
                )),
                "GdErrorCode" to if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                    // The provider type decides the column: "ride_route_query_type_gd" puts the
                    // code in GdErrorCode and "0" in HlErrorCode, and every other type the
                    // reverse.
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                } else {
                    "0"
                },
                "HlErrorCode" to if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                    "0"
                } else {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                },
                "serviceType" to if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                    "2"
                } else {
                    "1"
                },
                "status" to rideRouteQuery.status,
                "rt" to rt.toString(),
                "response" to HLMapUtils.toJson(
                    HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                ),
                "routeSearchType" to "1",
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "businessPageId" to rideRouteQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
            )
            // Captured before building so the event copies the map just assigned.
            val routeBusinessInfo = routeInfo.businessInfo
            // Runtime-class test as in the other methods; when it fails the regular ride event is
            // skipped and only the sampled copy is produced.
            val routeEvent = if (routeInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                BasePointUbtEvent(routeInfo.pointId, routeInfo.categoryId).apply {
                    putAllBusinessInfo(routeBusinessInfo)
                }
            } else {
                null
            }
            if (routeEvent != null) {
                HiUBT.getInstance().track(routeEvent)
            }

            // The sampled copy reuses the shared _RANDOM value that the drive and walk methods
            // also overwrite.
            val randomInfo = HLMapCustomEventValues.HL_MAP_ROUTE_PATH_RANDOM
            randomInfo.businessInfo = hashMapOf(
                "Appkey" to rideRouteQuery.appKey,
                "BusinessIdentify" to rideRouteQuery.businessIdentify,
                "requestParams" to HLMapUtils.toJson(HLUbtRouteSearchParams(
                    if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                        "amap"
                    } else {
                        "hello"
                    }, "ride", rideRouteQuery.fromPoint, rideRouteQuery.toPoint
                )),
                "GdErrorCode" to if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                } else {
                    "0"
                },
                "HlErrorCode" to if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                    "0"
                } else {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                },
                "serviceType" to if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd") {
                    "2"
                } else {
                    "1"
                },
                "status" to rideRouteQuery.status,
                "rt" to rt.toString(),
                "response" to HLMapUtils.toJson(
                    HLUbtPoiResponse(result?.errorCode ?: 0, rt)
                ),
                "routeSearchType" to "1",
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "businessPageId" to rideRouteQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
            )
            val randomEvent = BasePointUbtEvent(randomInfo.pointId, randomInfo.categoryId)
            randomEvent.putAllBusinessInfo(randomInfo.businessInfo)
            // The copy goes to the sampling helper with the argument 10, like the other route
            // copies.
            MapRandomUbtTrackUtils.ubtEvent(randomEvent, 10)
        } catch (e: Exception) {
            // Only the stack trace is printed; the caller never sees the exception.
            e.printStackTrace()
        }
    }

    /**
     * 地理位置 埋点
     */
    fun ubtGeo(geoQuery: HLGeoCodeQuery, result: HLLBSErrorInfo?, rt: Long) {
        // Sends one event only: no error event and no sampled copy. It records no request
        // description, only keys, page, codes, status, rt and response.
        try {
            // HL_MAP_GEO is a shared value whose businessInfo is replaced on every call.
            val geoInfo = HLMapCustomEventValues.HL_MAP_GEO
            geoInfo.businessInfo = hashMapOf(
                "Appkey" to geoQuery.appKey,
                "BusinessIdentify" to geoQuery.businessIdentify,
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "businessPageId" to geoQuery.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
                "GdErrorCode" to if (geoQuery.geoQueryType == "geo_query_type_gd") {
                    // Example: type "geo_query_type_gd" with errorCode 7 gives GdErrorCode "7",
                    // HlErrorCode "0" and serviceType "2". A null result gives "0" for both codes.
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                } else {
                    "0"
                },
                "HlErrorCode" to if (geoQuery.geoQueryType == "geo_query_type_gd") {
                    "0"
                } else {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                },
                "serviceType" to if (geoQuery.geoQueryType == "geo_query_type_gd") {
                    "2"
                } else {
                    "1"
                },
                "status" to geoQuery.status,
                "rt" to rt.toString(),
                "response" to HLMapUtils.toJson(HLUbtPoiResponse(result?.errorCode ?: 0, rt))
            )
            // Read back right after assignment so the event gets this call's fields.
            val geoBusinessInfo = geoInfo.businessInfo
            // The event is built only when the runtime class of HL_MAP_GEO is HLMapCustomEvent or
            // a supertype of it; otherwise nothing is tracked for this lookup.
            val geoEvent = if (geoInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                BasePointUbtEvent(geoInfo.pointId, geoInfo.categoryId).apply {
                    putAllBusinessInfo(geoBusinessInfo)
                }
            } else {
                null
            }
            if (geoEvent != null) {
                HiUBT.getInstance().track(geoEvent)
            }
        } catch (e: Exception) {
            // A failure anywhere above is printed and the geocoding result goes untracked.
            e.printStackTrace()
        }
    }

    /**
     * Records a keyword POI search as one event under HL_MAP_POI_SMART_SEARCH, with no error event
     * and no sampled copy. The provider label is "amap" and serviceType "2" only when
     * poiSearchType is "poi_search_amap_key_word". Any other search type is labelled "hello", with
     * serviceType "1" and its code in HlErrorCode.
     */
    fun ubtPoiSearch(poiQueryParams: HLPoiQueryParams, result: HLPoiErrorInfo?, rt: Long) {
        try {
            val poiInfo = HLMapCustomEventValues.HL_MAP_POI_SMART_SEARCH
            // Captures the search inputs, so the event records what was asked as well as the
            // outcome: keyword, city code and limit, page size, coordinates, sub-POI and
            // distance-sort flags.
            val params = HLUbtPoiParams(
                if (poiQueryParams.poiSearchType == "poi_search_amap_key_word") {
                    "amap"
                } else {
                    "hello"
                },
                poiQueryParams.keyWord,
                cityCode = poiQueryParams.cityCode,
                pageSize = poiQueryParams.pageSize,
                cityLimit = poiQueryParams.cityLimit,
                latitude = poiQueryParams.latitude,
                longitude = poiQueryParams.longitude,
                requireSubPoi = poiQueryParams.requireSubPoi,
                isDistanceSort = poiQueryParams.isDistanceSort
            )
            // requestParams falls back to an empty string when HLMapUtils.toJson returns null, so
            // the key is present in the map either way.
            poiInfo.businessInfo = hashMapOf(
                "Appkey" to poiQueryParams.appKey,
                "BusinessIdentify" to poiQueryParams.businessIdentify,
                "businessPageId" to poiQueryParams.pageId.ifEmpty {
                    ActivityUtils.getTopActivity()?.localClassName ?: ""
                },
                "requestParams" to (HLMapUtils.toJson(params) ?: ""),
                "GdErrorCode" to if (poiQueryParams.poiSearchType == "poi_search_amap_key_word") {
                    // Example: the amap keyword type with errorCode 1001 gives GdErrorCode "1001"
                    // and HlErrorCode "0". A null result gives "0" for both codes.
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                } else {
                    "0"
                },
                "serviceType" to if (poiQueryParams.poiSearchType == "poi_search_amap_key_word") {
                    "2"
                } else {
                    "1"
                },
                "HlErrorCode" to if (poiQueryParams.poiSearchType == "poi_search_amap_key_word") {
                    "0"
                } else {
                    val errorCodeString = (result?.errorCode ?: 0).toString()
                    if (errorCodeString.isEmpty()) {
                        "0"
                    } else {
                        errorCodeString
                    }
                },
                "tenPercentSamplineRate" to MapRandomUbtTrackUtils.samplingRate(),
                "status" to poiQueryParams.status,
                "rt" to rt.toString(),
                "response" to HLMapUtils.toJson(HLUbtPoiResponse(result?.errorCode ?: 0, rt))
            )
            // Captured before building so the event copies this call's POI fields.
            val poiBusinessInfo = poiInfo.businessInfo
            // Same runtime-class test as the other methods; when it fails the POI search goes
            // untracked.
            val poiEvent = if (poiInfo.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                BasePointUbtEvent(poiInfo.pointId, poiInfo.categoryId).apply {
                    putAllBusinessInfo(poiBusinessInfo)
                }
            } else {
                null
            }
            if (poiEvent != null) {
                // Sent at once through HiUBT; POI searches have no sampling step.
                HiUBT.getInstance().track(poiEvent)
            }
        } catch (e: Exception) {
            // Any exception is printed and the search result goes untracked; the caller is not
            // told.
            e.printStackTrace()
        }
    }
}
