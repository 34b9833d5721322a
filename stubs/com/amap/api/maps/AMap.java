// Stand-in for the AMap SDK (not served). The map is a renderer, so nothing is drawn: this keeps
// the markers, lines, circles and polygons the code adds, the camera it sets (camera changes are
// worked out and reported to the camera listener at once), the location source and the listeners.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final View view;
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private CustomMapStyleOptions customMapStyle;
    private Location myLocation;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerDragListener markerDragListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final LocationSource.OnLocationChangedListener myLocationListener = location -> myLocation = location;

    public AMap(View view) {
        this.view = view;
    }

    int width() {
        return view == null || view.getWidth() == 0 ? 1080 : view.getWidth();
    }

    int height() {
        return view == null || view.getHeight() == 0 ? 1920 : view.getHeight();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, overlays);
        overlays.add(m);
        return m;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> list = new ArrayList<>();
        for (MarkerOptions o : options) list.add(addMarker(o));
        return list;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, overlays);
        overlays.add(p);
        return p;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options, overlays);
        overlays.add(c);
        return c;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options, overlays);
        overlays.add(p);
        return p;
    }

    /** Everything currently on the map, in the order it was added. */
    public List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        for (Object o : overlays) if (o instanceof Marker) list.add((Marker) o);
        return list;
    }

    public void clear() {
        overlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) return;
        camera = update.change.apply(camera, width(), height());
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void stopAnimation() {
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        return CameraUpdateFactory.MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return CameraUpdateFactory.MIN_ZOOM;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && locationSource != source && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) source.activate(myLocationListener);
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) locationSource.activate(myLocationListener);
            else locationSource.deactivate();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public void setMapType(int type) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void setOnMapLoadedListener(OnMapLoadedListener l) { mapLoadedListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }

    /** Called by the map view once it is laid out. */
    void onLoaded() {
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    /** A touch on the map view: given to the touch listener, a tap on a marker to the click listener. */
    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
        if (event.getAction() != MotionEvent.ACTION_UP) return;
        Projection projection = getProjection();
        for (Marker m : getMapScreenMarkers()) {
            android.graphics.Point p = projection.toScreenLocation(m.getPosition());
            if (m.isVisible() && m.isClickable() && Math.abs(p.x - event.getX()) < 48 && Math.abs(p.y - event.getY()) < 48) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(m)) return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point((int) event.getX(), (int) event.getY())));
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        default View getInfoWindow(Marker marker) {
            return null;
        }

        default View getInfoContents(Marker marker) {
            return null;
        }

        default long getInfoWindowUpdateTime() {
            return 0;
        }
    }

    public interface CancelableCallback {
        default void onFinish() {
        }

        default void onCancel() {
        }
    }

    public interface OnMapScreenShotListener {
        default void onMapScreenShot(Bitmap bitmap) {
        }
    }

    public interface OnMapSnapshotListener {
        default void onMapSnapshot(Bitmap bitmap) {
        }
    }
}
