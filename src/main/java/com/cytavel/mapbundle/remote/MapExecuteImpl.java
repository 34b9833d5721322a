/*
 * Base for a map interaction session. A subclass supplies a camera change handler and a marker
 * click handler, and this class wires them to an AMap. execute stores the map and the result
 * listener and installs four forwarders: marker clicks go to the marker handler, finished camera
 * moves go to the camera handler, and a tap on the map ends the session with code -1.
 * dispatchResult detaches the map click listener, clears the marker handler, then reports the
 * code.
 */
package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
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

    public MapExecuteImpl() {
        markerListener = new IMarkerClickListener() {

        };
        // This must run before the two factory calls so that a subclass can hand this cache to the
        // handlers it builds.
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
        // A null from either factory fails construction at once instead of at the first click or
        // camera move, where the forwarders dereference these fields unchecked.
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
        // Each forwarder keeps a reference to this object and reads its fields only when an event
        // arrives.
        map.setOnMapClickListener(new MapClickResultDispatcher(this));
        map.setOnMarkerClickListener(new MarkerClickForwarder(this));
        map.setOnInfoWindowClickListener(new InfoWindowClickForwarder(this));
        map.setOnCameraChangeListener(new CameraChangeFinishForwarder(this));
    }

    /**
     * Does nothing until execute has set a listener. Only the map click listener is detached here,
     * so a further tap does not report again, while the marker, info window and camera forwarders
     * stay installed.
     */
    public void dispatchResult(int resultCode) {
        if (viewListener != null) {
            if (map != null) {
                // 解除地图监听
                map.setOnMapClickListener(null);
            }
            // 结束marker处理
            if (markerClickExecute != null) {
                // Runs before onResult, so the handler's cleanup is finished when the view
                // receives the code.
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

    static class MapClickResultDispatcher implements AMap.OnMapClickListener {
        public final MapExecuteImpl executeImpl;

        public MapClickResultDispatcher(MapExecuteImpl executeImpl) {
            this.executeImpl = executeImpl;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // A tap on the map ends the session, and -1 is the code this path reports.
            this.executeImpl.dispatchResult(-1);
        }
    }

    static class MarkerClickForwarder implements AMap.OnMarkerClickListener {
        public final MapExecuteImpl executeImpl;

        public MarkerClickForwarder(MapExecuteImpl executeImpl) {
            this.executeImpl = executeImpl;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The handler's own marker listener, if it implements one, sees the click first, but
            // its return value is ignored.
            if (MapExecuteImpl.getMarkerClickListener(this.executeImpl) != null) {
                MapExecuteImpl.getMarkerClickListener(this.executeImpl).onMarkerClick(marker);
            }
            // Markers with no attached object are not passed on; the marker title becomes the item
            // name.
            Object object = marker.getObject();
            if (object != null) {
                this.executeImpl.markerClickExecute.onMarkerItemClick(marker.getTitle(), object);
            }
            // The click is always reported as handled, whatever the handlers did.
            return true;
        }
    }

    static class InfoWindowClickForwarder implements AMap.OnInfoWindowClickListener {
        public final MapExecuteImpl executeImpl;

        public InfoWindowClickForwarder(MapExecuteImpl executeImpl) {
            this.executeImpl = executeImpl;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // Forwarded only when the marker handler implements the info window listener.
            if (MapExecuteImpl.getInfoWindowClickListener(this.executeImpl) != null) {
                MapExecuteImpl.getInfoWindowClickListener(this.executeImpl).onInfoWindowClick(marker);
            }
        }
    }

    static class CameraChangeFinishForwarder implements AMap.OnCameraChangeListener {
        public final MapExecuteImpl executeImpl;

        public CameraChangeFinishForwarder(MapExecuteImpl executeImpl) {
            this.executeImpl = executeImpl;
        }

        /**
         * Positions reported while the camera is still moving are ignored.
         */
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Called once per finished move; the camera position is not passed on.
            this.executeImpl.cameraChangeExecute.onCameraChanged();
        }
    }
}
