package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.cover.CoverCache;
import com.cytavel.mapbundle.remote.camerachange.ICameraChangeExecute;
import com.cytavel.mapbundle.remote.markerclick.IMarkerClickExecute;

public abstract class MapExecuteImpl implements IMapExecute {

    public AMap map;
    public CoverCache coverCache;
    public OnMapExecuteViewListener viewListener;
    public IMarkerClickListener markerListener;
    public IMarkerClickExecute markerClickExecute;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnInfoWindowClickListener infoWindowClickListener;

    public ICameraChangeExecute cameraChangeExecute;

    /**
     * The abstract factories run here, before subclass fields are initialised, so they must not
     * rely on those fields.
     */
    public MapExecuteImpl() {
        markerListener = new IMarkerClickListener() {

        };
        // Created before the factories are called, so their implementations can use it.
        coverCache = new CoverCache();
        cameraChangeExecute = createCameraChangeExecute();
        markerClickExecute = createMarkerClickExecute();
        // A listener the execute does not implement is left null; each one is checked on its own.
        try {
            markerClickListener = markerClickExecute instanceof AMap.OnMarkerClickListener
                    ? (AMap.OnMarkerClickListener) markerClickExecute : null;
            infoWindowClickListener = markerClickExecute instanceof AMap.OnInfoWindowClickListener
                    ? (AMap.OnInfoWindowClickListener) markerClickExecute : null;
        } catch (Exception e) {
            // the execute does not have to implement the map listeners
        }
        // Casting null does not throw, so a null factory result is caught here instead.
        if (cameraChangeExecute == null) {
            throw new NullPointerException("map execute impl initCameraChangeExecute is null");
        }
        if (markerClickExecute == null) {
            throw new NullPointerException("map execute impl initMarkerClickExecute is null");
        }
    }

    /**
     * Takes over the map's taps, marker and info window clicks and finished camera moves; the
     * result of the session goes to the view listener.
     */
    public void execute(AMap map, OnMapExecuteViewListener listener) {
        this.map = map;
        this.viewListener = listener;
        map.setOnMapClickListener(new MapExecuteImpl$2(this));
        map.setOnMarkerClickListener(new MapExecuteImpl$3(this));
        map.setOnInfoWindowClickListener(new MapExecuteImpl$4(this));
        map.setOnCameraChangeListener(new MapExecuteImpl$5(this));
    }

    /**
     * Does nothing while no view listener is set. Otherwise it unbinds the map tap, clears marker
     * state, then reports.
     */
    public void dispatchResult(int resultCode) {
        if (viewListener != null) {
            if (map != null) {
                // 解除地图监听
                map.setOnMapClickListener(null);
            }
            // 结束marker处理
            if (markerClickExecute != null) {
                markerClickExecute.clear();
            }
            viewListener.onResult(resultCode);
        }
    }

    public static AMap.OnMarkerClickListener getMarkerClickListener(MapExecuteImpl executeImpl) {
        return executeImpl.markerClickListener;
    }

    public static AMap.OnInfoWindowClickListener getInfoWindowClickListener(MapExecuteImpl executeImpl) {
        return executeImpl.infoWindowClickListener;
    }

    public abstract ICameraChangeExecute createCameraChangeExecute();

    public abstract IMarkerClickExecute createMarkerClickExecute();

}
