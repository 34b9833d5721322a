/*
 * Binds one AMap instance to the app's location and camera handling. Construction runs initMap,
 * which disables the zoom buttons and rotation, installs this object as the map's location source
 * and as its load, touch, camera and marker-drag listener, applies a custom style when
 * MapConfigManager holds a style ID, and sets the blue-dot style. When the map activates location,
 * the listener it supplies is registered with the LocationManager singleton, and deactivate and
 * destroy take it off again. Camera moves are passed to an optional OnCameraChangeListener along
 * with the map, and the last settled position is cached.
 */
package com.cytavel.mapbundle;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.cytavel.mapbundle.util.UiUtils;

public class MapManager implements LocationSource, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerDragListener {
    public AMap map;
    public Context context;
    public MyLocationStyle myLocationStyle;
    /**
     * Built from the class's hash code, so every MapManager in the process carries the same tag in
     * register and unregister.
     */
    public String tag = "MapManager" + MapManager.class.hashCode();
    public OnLocationChangedListener locationChangedListener;
    public OnCameraChangeListener cameraChangeListener;
    public CameraPosition cameraPosition;
    public boolean destroyed;

    public boolean hasCustomStyle;

    public MapManager(Context context, AMap map) {
        super();
        this.context = context;
        this.map = map;

        initMap();
    }

    public MapManager(Context context, AMap map,boolean hasCustomStyle) {
        super();
        this.context = context;
        this.map = map;
        this.hasCustomStyle = hasCustomStyle;

        initMap();
    }

    /**
     * Static accessor used by FirstFixCameraMover; it returns null once destroy has run.
     */
    public static AMap getMap(MapManager manager) {
        return manager.map;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Dropping the previous listener first keeps at most one listener from this manager
        // registered with LocationManager when the map activates again.
        if (locationChangedListener != null) {
            LocationManager.getInstance().removeLocationChangedListener(locationChangedListener);
        }
        locationChangedListener = onLocationChangedListener;
        LocationManager.getInstance().addLocationChangedListener(locationChangedListener);
        LocationManager.getInstance().register(context, tag);
    }

    /**
     * Final because the constructors call it, so a subclass override cannot run before the
     * subclass is set up; it returns early when there is no map or after destroy.
     */
    public final void initMap() {
        if (map == null) {
            return;
        }
        if (destroyed) {
            return;
        }

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        // The location source is installed before my-location is enabled, so the map has this
        // object to call activate on.
        map.setLocationSource(this);

        //隐藏高德自带定位
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMyLocationEnabled(true);

        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMapLoadedListener(this);

        map.setOnMapTouchListener(this);
        map.setOnCameraChangeListener(this);
        map.setOnMarkerDragListener(this);

        // A style applies only when a config exists and its style ID is non-empty; the default
        // empty ID keeps the standard map look.
        if (MapConfigManager.getInstance().getConfig() != null && !TextUtils.isEmpty(MapConfigManager.getInstance().getConfig().getStyleId())) {
            map.setCustomMapStyle(new CustomMapStyleOptions().setStyleId(MapConfigManager.getInstance().getConfig().getStyleId()).setEnable(true));
        }

        initLocationStyle();
    }

    public void destroy() {
        // Set first so that any later initMap call returns without touching the map.
        destroyed = true;
        if (map != null) {
            map.setOnCameraChangeListener(null);
            map.setOnMapLoadedListener(null);
            map.setLocationSource(null);
            map.setOnMapTouchListener(null);
            map.setOnMarkerDragListener(null);
            map = null;
        }
        // unregister runs here only when a listener is still held, whereas deactivate calls it
        // unconditionally.
        if (locationChangedListener != null) {
            LocationManager.getInstance().removeLocationChangedListener(locationChangedListener);
            LocationManager.getInstance().unregister(tag);
        }

        cameraChangeListener = null;
        locationChangedListener = null;
        cameraPosition = null;
        context = null;
    }

    /**
     * 初始化定位蓝点样式类myLocationStyle
     */
    public final void initLocationStyle() {
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类myLocationStyle
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(cn.com.zrent.app.R.drawable.cur_position));
        myLocationStyle.myLocationType(5);
        myLocationStyle.anchor(0.5f, 0.5f);
        // Alpha 0x0f is 15 of 255, so the accuracy-circle outline is nearly transparent; the fill
        // uses alpha 30.
        myLocationStyle.strokeColor(Color.argb(0xf, 0x0b, 0x82, 0xf1));
        myLocationStyle.radiusFillColor(Color.argb(30, 0x44, 0xa5, 0xff));
        myLocationStyle.strokeWidth(0.5f);
        // initLocationStyle is public, so this check covers calls made after destroy has cleared
        // the map.
        if(map != null){
            map.setMyLocationStyle(myLocationStyle);
            map.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        if (locationChangedListener != null) {
            LocationManager.getInstance().removeLocationChangedListener(locationChangedListener);
            locationChangedListener = null;
        }
        LocationManager.getInstance().unregister(tag);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(map, cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A null position is ignored: no callback fires and the cached position is unchanged.
        // Otherwise the cache is updated only after the listener has seen the new position.
        if (cameraPosition == null) {
            return;
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(map, cameraPosition);
        }
        this.cameraPosition = cameraPosition;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Only ACTION_DOWN is inspected; when UiUtils.isDoubleClick() reports a double tap, the
        // camera zooms in one level around its current target.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (UiUtils.isDoubleClick()) {
                    MapHelper.zoomIn(map);
                }
                break;
        }
    }

    /**
     * 相机变化回调，带上发生变化的地图
     */
    public interface OnCameraChangeListener {
        void onCameraChange(AMap map, CameraPosition cameraPosition);

        void onCameraChangeFinish(AMap map, CameraPosition cameraPosition);
    }

    /**
     * On the first location fix, removes itself from LocationManager and moves the camera there.
     */
    static class FirstFixCameraMover implements LocationSource.OnLocationChangedListener {
        public final MapManager manager;

        public FirstFixCameraMover(MapManager mapManager) {
            this.manager = mapManager;
        }

        @Override
        public void onLocationChanged(Location location) {
            LocationManager.getInstance().removeLocationChangedListener(this);
            // After destroy, getMap returns null, and animateToLatLng then returns without moving
            // anything.
            MapHelper.animateToLocation(location.getLatitude(), location.getLongitude(), MapManager.getMap(this.manager));
        }
    }
}
