/*
 * Implements the moveToLocation map call, which pans the map camera to given coordinates or, when
 * none are given, to the device's current location. Without coordinates, the request first goes
 * through an optional authorization step. There, authLocation posts a bridge call on the
 * container's main handler and reports back through an H5DataCallback. The request then goes
 * through the location path of the four-argument call. That path uses a cached location, or waits
 * up to five seconds for one, and replies to the page through the H5JsCallback with success or an
 * error code.
 */
package com.alibaba.ariver.commonability.map.app.api;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

public class MoveToLocationAPI extends H5MapAPI {
    /**
     * One of the three bridge error codes that authLocation treats as a denial.
     */
    public static final int ERROR_CODE_SILENT_DENY = 2002;

    /**
     * Zooms as well as pans, using H5MapContainer.SCALE_DEFAULT, and reports success as soon as
     * the camera animation is requested, not when it ends.
     */
    private void doMoveToLocation(H5MapContainer h5MapContainer, double latitude, double longitude, H5JsCallback h5JsCallback) {
        RVAMap map = h5MapContainer.getMap();
        map.animateCamera(RVCameraUpdateFactory.newLatLngZoom(new RVLatLng(map, latitude, longitude), H5MapContainer.SCALE_DEFAULT));
        h5JsCallback.sendSuccess();
        RVLogger.d("RVEmbedMapView", "moveToLocation: " + latitude + " " + longitude);
    }

    /**
     * Returns false when authorization is switched off in the config or posting fails, which sends
     * the caller straight to the location path. True means the request was posted and any result
     * arrives later through h5DataCallback.
     */
    public boolean authLocation(final H5MapContainer h5MapContainer, final H5DataCallback<JSONObject> h5DataCallback) {
        if (!h5MapContainer.configController.isMapAuthLocationEnabled()) {
            return false;
        }
        if (h5MapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "start authLocation");
        }
        try {
            h5MapContainer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The config chooses which bridge API does the authorizing; either one
                        // gets an empty params object and a fresh unique call id.
                        String apiName = h5MapContainer.configController.isMapAuthLocationByLbs() ? "getCurrentLocation" : "authMapLocation";
                        Page page = h5MapContainer.getPage();
                        NativeCallContext callContext = new NativeCallContext.Builder().node(page).name(apiName).params(new JSONObject()).id(String.valueOf(NativeCallContext.generateUniqueId())).build();
                        SendToNativeCallback sendToNativeCallback = new SendToNativeCallback() {
                            public void onCallback(final JSONObject jSONObject, boolean keep) {
                                if (h5MapContainer.debuggable) {
                                    RVLogger.d("RVEmbedMapView", "authLocation: " + jSONObject);
                                }
                                // A missing error key reads as 0 and counts as granted. Codes 5,
                                // 2001 and 2002 mean denial and are delivered as a null result;
                                // for example, an error of 2001 ends in call as sendError(2001,
                                // "user not grant"). Any other code passes the whole response on.
                                int errorCode = JSONUtils.getInt(jSONObject, "error", 0);
                                if (errorCode == 5 || errorCode == 2001 || errorCode == 2002) {
                                    RVLogger.d("RVEmbedMapView", "authLocation failed");
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (h5DataCallback != null) {
                                                h5DataCallback.callback(null);
                                            }
                                        }
                                    });
                                    return;
                                }
                                // Both outcomes are handed back on the main thread.
                                ExecutorUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (h5DataCallback != null) {
                                            h5DataCallback.callback(jSONObject);
                                        }
                                    }
                                });
                            }
                        };
                        ((ApiContext) new DefaultApiContext(page, callContext.getPluginId())).callBridgeApi(callContext, sendToNativeCallback, true);
                    } catch (Throwable th) {
                        RVLogger.e("RVEmbedMapView", th);
                    }
                }
            });
            return true;
        } catch (Throwable th) {
            RVLogger.e("RVEmbedMapView", th);
            return false;
        }
    }

    @Override
    public void call(H5MapContainer h5MapContainer, JSONObject jSONObject, H5JsCallback h5JsCallback) {
        // If either key is missing, the request falls through to the current-location path, with
        // authorization first.
        if (JSONUtils.contains(jSONObject, "latitude") && JSONUtils.contains(jSONObject, "longitude")) {
            // Both keys must be present. A latitude or longitude that cannot be read as a number
            // gets INVALID_PARAM, through the NaN default.
            double latitude = H5MapUtils.getDoubleValue(jSONObject, "latitude", Double.NaN);
            double longitude = H5MapUtils.getDoubleValue(jSONObject, "longitude", Double.NaN);
            if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
                h5JsCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                return;
            }
            RVAMap map = h5MapContainer.getMap();
            if (map == null) {
                h5JsCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                return;
            }
            // Only the center is given here, with no zoom, unlike doMoveToLocation.
            map.animateCamera(RVCameraUpdateFactory.newLatLng(new RVLatLng(map, latitude, longitude)));
            h5JsCallback.sendSuccess();
            RVLogger.d("RVEmbedMapView", "moveToLocation: " + latitude + " " + longitude);
            return;
        }
        call(h5MapContainer, jSONObject, h5JsCallback, true);
    }

    public void call(final H5MapContainer h5MapContainer, final JSONObject jSONObject, final H5JsCallback h5JsCallback, boolean authorizeFirst) {
        // With authorizeFirst true and the request posted, this returns at once and resumes from the
        // callback with authorizeFirst false. That way authorization is tried at most once per call.
        // If authLocation returns false, the location path runs right away.
        if (!authorizeFirst || !authLocation(h5MapContainer, new H5DataCallback<JSONObject>() {
            @Override
            public void callback(JSONObject authResult) {
                // A null result is a denial and ends the call with error 2001.
                if (authResult == null) {
                    h5JsCallback.sendError(2001, "user not grant");
                } else {
                    MoveToLocationAPI.this.call(h5MapContainer, jSONObject, h5JsCallback, false);
                }
            }
        })) {
            // A location is used only when the map view exists and the location layer is shown;
            // otherwise error 3 is sent.
            if (h5MapContainer.getMapView() != null && h5MapContainer.locationController.isShowLocation()) {
                Location location = h5MapContainer.locationController.getLocation();
                if (location != null) {
                    doMoveToLocation(h5MapContainer, location.getLatitude(), location.getLongitude(), h5JsCallback);
                    return;
                } else if (h5MapContainer.configController.isMoveToLocationByTimeout()) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final RVLocationSource.OnLocationChangedListener onLocationChangedListener = new RVLocationSource.OnLocationChangedListener() {
                        @Override
                        public void onLocationChanged(Location location2) {
                            // The listener unregisters itself and clears this handler's pending
                            // timeout, so the timeout cannot send a second reply afterwards.
                            h5MapContainer.locationController.removeLocationChangeLister(this);
                            handler.removeCallbacksAndMessages(null);
                            // Only an update with error code 0 moves the camera. A failed update
                            // is logged and reported with its own code, a null one skips the
                            // report, and both answer with error 3 "location error".
                            if (location2 != null && H5MapLocation.getErrorCode(location2) == 0) {
                                MoveToLocationAPI.this.doMoveToLocation(h5MapContainer, location2.getLatitude(), location2.getLongitude(), h5JsCallback);
                                return;
                            }
                            if (location2 != null) {
                                RVLogger.e("RVEmbedMapView", "moveToLocation: " + H5MapLocation.getErrorCode(location2) + " " + H5MapLocation.getErrorInfo(location2));
                                h5MapContainer.reportController.reportJsApiError("moveToLocation", H5MapLocation.getErrorCode(location2), "error");
                            }
                            h5JsCallback.sendError(3, "location error");
                        }
                    };
                    // After 5000 ms without an update, the listener is removed and the call fails
                    // with error 3 "timeout".
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            h5MapContainer.locationController.removeLocationChangeLister(onLocationChangedListener);
                            h5MapContainer.reportController.reportJsApiError("moveToLocation", 3, "timeout");
                            h5JsCallback.sendError(3, "timeout");
                        }
                    }, 5000L);
                    if (h5MapContainer.isBaiduSdk()) {
                        // Baidu needs an active location source before updates arrive
                        h5MapContainer.locationController.activate(new RVLocationSource.OnLocationChangedListener() {
                            @Override
                            public void onLocationChanged(Location location2) {
                            }
                        });
                    }
                    // The listener is registered after the timeout is posted. If an update arrived
                    // before the post, clearing the handler would find nothing, and the timeout
                    // would later send a second reply.
                    h5MapContainer.locationController.addLocationChangeLister(onLocationChangedListener);
                    return;
                } else {
                    h5JsCallback.sendError(3, "location is null");
                    return;
                }
            }
            h5JsCallback.sendError(3, "mapView is null or not show location");
        }
    }
}
