// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.api.H5MapAPI;
import com.alibaba.ariver.commonability.map.app.api.MoveToLocationAPI;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource;
import com.alibaba.ariver.engine.api.embedview.IEmbedPerformanceReporter;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.cytavel.mapbundle.LocationListener;
import com.cytavel.mapbundle.LocationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mini program's map: the map view, the camera the page renders (latitude, longitude, scale),
 * the user's location and the page's calls on the map (by name, e.g. moveToLocation).
 */
public class H5MapContainer {
    public static final float SCALE_DEFAULT = 16f;

    public final ConfigController configController = new ConfigController();
    public final LocationController locationController = new LocationController();
    public final ReportController reportController = new ReportController();
    public final RenderController renderController = new RenderController();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean debuggable;

    private final Map<String, H5MapAPI> apis = new HashMap<>();
    private Context context;
    private Page page;
    private MapView mapView;
    private RVAMap map;
    private H5JsCallback extraJsCallback;
    private String elementId;
    private Bitmap preSnapshot;

    public H5MapContainer() {
        apis.put("moveToLocation", new MoveToLocationAPI());
    }

    public void onCreate(Activity activity, Page page) {
        this.context = activity;
        this.page = page;
    }

    public View getView(int width, int height, Map<String, String> params) {
        if (mapView == null && context != null) {
            mapView = new MapView(context);
            map = new RVAMap(mapView.getMap());
        }
        return mapView;
    }

    public View restoreView(int width, int height, Map<String, String> params) {
        return getView(width, height, params);
    }

    public RVAMap getMap() {
        return map;
    }

    public MapView getMapView() {
        return mapView;
    }

    public Page getPage() {
        return page;
    }

    public boolean isBaiduSdk() {
        return false;
    }

    public boolean isInterceptParentTouchEvent() {
        return true;
    }

    public void setExtraJsCallback(H5JsCallback callback) {
        extraJsCallback = callback;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementId() {
        return elementId;
    }

    /** The page's map properties: the centre, the zoom (scale) and whether the user is shown. */
    public void onReceivedRender(JSONObject params, H5JsCallback callback) {
        if (params != null) {
            if (params.containsKey("showLocation")) {
                locationController.showLocation = Boolean.TRUE.equals(params.getBoolean("showLocation"));
            }
            double lat = H5MapUtils.getDoubleValue(params, "latitude", Double.NaN);
            double lon = H5MapUtils.getDoubleValue(params, "longitude", Double.NaN);
            if (map != null && !Double.isNaN(lat) && !Double.isNaN(lon)) {
                float scale = (float) H5MapUtils.getDoubleValue(params, "scale", SCALE_DEFAULT);
                map.getSDKNode().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), scale));
            }
        }
        if (callback != null) callback.sendSuccess();
    }

    /** A call from the page on this map, by name; an unknown name is answered as invalid. */
    public void onReceivedMessage(String action, JSONObject params, H5JsCallback callback) {
        H5MapAPI api = apis.get(action);
        if (api == null) {
            callback.sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse.INVALID_PARAM);
            return;
        }
        api.call(this, params == null ? new JSONObject() : params, callback);
    }

    public void triggerPreSnapshot() {
        if (mapView == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) return;
        preSnapshot = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(preSnapshot));
    }

    public Bitmap getPreSnapshot() {
        return preSnapshot;
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        locationController.listeners.clear();
        mapView = null;
        map = null;
    }

    /** The component's switches (the host's config): authorise location first, wait for a fix. */
    public static class ConfigController {
        public boolean isMapAuthLocationEnabled() {
            return false;
        }

        public boolean isMapAuthLocationByLbs() {
            return false;
        }

        public boolean isMoveToLocationByTimeout() {
            return true;
        }
    }

    /** The user's location on the map, from the app's location manager. */
    public class LocationController {
        boolean showLocation;
        final List<RVLocationSource.OnLocationChangedListener> listeners = new CopyOnWriteArrayList<>();
        private boolean requesting;

        public boolean isShowLocation() {
            return showLocation;
        }

        public Location getLocation() {
            return LocationManager.getInstance().getLastLocation();
        }

        public void activate(RVLocationSource.OnLocationChangedListener listener) {
            addLocationChangeLister(listener);
        }

        public void addLocationChangeLister(RVLocationSource.OnLocationChangedListener listener) {
            listeners.add(listener);
            if (requesting || context == null) return;
            requesting = true;
            LocationManager.getInstance().requestLocation(context, new LocationListener() {
                @Override
                public void onLocationSuccess(AMapLocation location) {
                    requesting = false;
                    for (RVLocationSource.OnLocationChangedListener l : listeners) l.onLocationChanged(location);
                }

                @Override
                public void onLocationFail(int errorCode, String errorInfo) {
                    requesting = false;
                    AMapLocation failed = new AMapLocation("");
                    failed.setErrorCode(errorCode);
                    failed.setErrorInfo(errorInfo);
                    for (RVLocationSource.OnLocationChangedListener l : listeners) l.onLocationChanged(failed);
                }
            });
        }

        public void removeLocationChangeLister(RVLocationSource.OnLocationChangedListener listener) {
            listeners.remove(listener);
        }
    }

    /** Errors of the page's calls, kept for the host's reports. */
    public static class ReportController {
        private String lastError;

        public void reportJsApiError(String api, int code, String message) {
            lastError = api + ":" + code + ":" + message;
        }

        public String getLastError() {
            return lastError;
        }
    }

    /** Render timings go to the kernel's reporter. */
    public static class RenderController {
        private IEmbedPerformanceReporter reporter;

        public void setPerformanceReporter(IEmbedPerformanceReporter reporter) {
            this.reporter = reporter;
        }
    }
}
