/*
 * Answers a tiny app's location request with a JSON result holding success and message, plus
 * latitude and longitude on success. doAction reads an A/B experiment flag on each call to choose
 * between the LocationManager path and the HLLocationHandler path. Both paths first try a cached
 * position and ask for a one-off fix only when that position is exactly (0.0, 0.0). The result
 * reaches the callback either at once or later from a listener, and exceptions thrown during setup
 * become a failure result.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLLocationHandler
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager

class BiFrostLocationAPI : BaseBiFrostPlugin() {
    companion object {
        const val LOCATION_API_KEY = "getLocation"
        const val TAG = "BiFrostLocationAPI"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // The flag is read fresh on every request and is not cached in this class.
        if (isLocationManagerDeprecated()) {
            getNewLocation(context, tinyAppId, params, callback, delegate)
        } else {
            getOldLocation(context, tinyAppId, params, callback, delegate)
        }
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    private fun getOldLocation(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val lat = LocationManager.getInstance().latLng.latitude
            val lng = LocationManager.getInstance().latLng.longitude
            val result = JSONObject()
            // Exactly (0.0, 0.0) counts as no known position. For example, a cached (31.2, 121.5)
            // is returned at once, while (0.0, 0.0) calls requestLocation and the reply comes
            // later from the listener.
            if (lat == 0.0 && lng == 0.0) {
                LocationManager.getInstance().requestLocation(context, object : LocationListener {
                    override fun onLocationFail(errorCode: Int, msg: String?) {
                        result["success"] = false
                        result["message"] = msg
                        callback(result)
                    }

                    override fun onLocationSuccess(location: AMapLocation?) {
                        result["success"] = true
                        result["message"] = "定位成功"
                        // A null location still reports success, with null latitude and longitude.
                        result["latitude"] = location?.latitude
                        result["longitude"] = location?.longitude
                        callback(result)
                    }
                })
            } else {
                result["success"] = true
                result["message"] = "定位成功"
                result["latitude"] = lat
                result["longitude"] = lng
                callback(result)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"
            callback(result)
        }
    }

    private fun getNewLocation(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val businessInfo = HLLocationHandler.BusinessInfo(
                "LOCATION_BUSINESS_KEY_PLACEHOLDER",
                HLLocationHandler.BusinessType.BUS_SCENE_PLATFORM,
                "mPass_bridge_location",
                null
            )
            // This local hides the params argument, so from here on params means the
            // HLLocationHandler.Params and the tiny app's JSON params are not read.
            val params = HLLocationHandler.Params(true, true, 1.toShort())
            // The listener is built before the cache check so it is ready for getOnceLocation.
            // Both of its branches log the result before passing it to callback.
            val initLocationListener: HLLocationHandler.LocationListener =
                object : HLLocationHandler.LocationListener {
                    override fun onFailure(errorCode: Int, errorMsg: String) {
                        val mapInitError = JSONObject()
                        mapInitError["success"] = false
                        mapInitError["message"] = errorMsg
                        HiLogger.info(TAG, "result  error = $mapInitError")
                        callback(mapInitError)
                    }

                    override fun onSuccess(info: HLLocation) {
                        val mapInitSuccess = JSONObject()
                        mapInitSuccess["success"] = true
                        mapInitSuccess["message"] = "定位成功"
                        mapInitSuccess["latitude"] = info.latitude
                        mapInitSuccess["longitude"] = info.longitude
                        HiLogger.info(TAG, "result  success = $mapInitSuccess")
                        callback(mapInitSuccess)
                    }
                }
            //default
            var lat = 0.0
            var lng = 0.0
            // A null last-known location leaves both coordinates at 0.0, which sends the request
            // into the getOnceLocation branch below.
            val lastKnownLocation = HLLocationHandler.getInstance().lastKnownLocation
            if (lastKnownLocation != null) {
                lat = lastKnownLocation.latitude
                lng = lastKnownLocation.longitude
            }
            val mapInit = JSONObject()
            lat.let {
                lng.let {
                    HiLogger.info(TAG, "lat = $lat,lng =  $lng")
                    // This is the same (0.0, 0.0) rule as the old path. A last-known (22.5, 114.0)
                    // is answered from the cache; otherwise getOnceLocation reports through
                    // initLocationListener.
                    if (lat == 0.0 && lng == 0.0) {
                        HLLocationHandler.getInstance()
                            .getOnceLocation(businessInfo, initLocationListener, params)
                    } else {
                        //success
                        mapInit["success"] = true
                        mapInit["message"] = "定位成功"
                        mapInit["latitude"] = lat
                        mapInit["longitude"] = lng
                        HiLogger.info(TAG, "init result success $mapInit")
                        callback(mapInit)
                    }
                }
            }


        } catch (e: Exception) {
            //error
            val mapInit = JSONObject()
            mapInit["success"] = false
            mapInit["message"] = "定位失败"
            HiLogger.info(TAG, "init result failure  $mapInit")
            callback(mapInit)
        }
    }

    /**
     * Returns true only when the app context exists, the experiment returns version args, and
     * their enable entry parses to the integer 1. For example, "1" gives true, while "0", "true"
     * or a missing key give false.
     */
    private fun isLocationManagerDeprecated(): Boolean {
        var enable = false
        Utils.getApp()?.let {
            CytaVelAbTest.Companion.getInstance().getExperimentResult(
                it,
                "202412261613156232",
                "202412261613161488"
            ).getVersionArgs()?.apply {
                enable = get("enable")?.toIntOrNull() == 1
            }
        }
        return enable
    }
}
