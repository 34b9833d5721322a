/*
 * Base for route overlays: records every map object a route puts on the map so clear() can remove
 * them all, and turns the route's points into camera bounds. Subclasses set startPoint and
 * endPoint, pass line and marker options through addPolyline and addMarker, then call
 * addEndpointMarkers. fitCameraToBounds later reads the same points to frame the route. The
 * constructor that takes showCircle leaves map null, so map must be assigned before any method
 * that adds objects is called.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.annotation.Nullable;

import cn.com.zrent.app.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    /**
     * A value of zero or below means unset, and getStartIcon falls back to its default drawable;
     * endIconResId works the same way in getEndIcon.
     */
    public int startIconResId;

    public int endIconResId;
    public Context context;

    public Bitmap extraBitmapA;
    public Bitmap extraBitmapB;

    public LatLng startPoint;
    public LatLng endPoint;
    public Marker startMarker;
    public Marker endMarker;

    /**
     * When true, addEndpointMarkers adds circleOptions as a circle, so circleOptions must already
     * be set.
     */
    public boolean showCircle;
    public CircleOptions circleOptions;
    public Circle accuracyCircle;

    public AMap map;
    /**
     * Holds only polylines the map returned as non-null; both buildBounds and clear iterate it.
     */
    public List<Polyline> polylines = new ArrayList<Polyline>();
    public List<Marker> markers = new ArrayList<Marker>();
    /**
     * Read by subclasses as the visible flag of the step markers they create.
     */
    public boolean markersVisible = true;
    /**
     * These bitmaps and the two extra ones are released together by recycleBitmaps.
     */
    public Bitmap startBitmap;
    public Bitmap endBitmap;
    public Bitmap middleBitmap;

    public RouteOverlay(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }

    public RouteOverlay(Context context, boolean showCircle) {
        this.context = context;
        this.showCircle = showCircle;
    }

    /**
     * A null options object is ignored; the returned polyline is recorded so its points count in
     * buildBounds and clear removes it.
     */
    public void addPolyline(PolylineOptions polylineOptions) {
        if (polylineOptions == null) {
            return;
        }
        Polyline polyline = map.addPolyline(polylineOptions);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    /**
     * Needs startPoint and endPoint set first. The markers, titled with the Chinese words for
     * start and end, are kept in their own fields rather than in markers.
     */
    public void addEndpointMarkers() {
        startMarker = map.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(getStartIcon())
                .title("起点"));
        endMarker = map.addMarker(new MarkerOptions()
                .position(endPoint)
                .icon(getEndIcon())
                .title("终点"));
        if (showCircle) {
            accuracyCircle = map.addCircle(circleOptions);
        }
    }

    public void addMarker(MarkerOptions markerOptions) {
        if (markerOptions == null) {
            return;
        }
        Marker marker = map.addMarker(markerOptions);
        if (marker != null) {
            markers.add(marker);
        }
    }

    /**
     * Each bitmap is recycled once and its field nulled, so a second call finds nothing to
     * release.
     */
    public final void recycleBitmaps() {
        if (startBitmap != null) {
            startBitmap.recycle();
            startBitmap = null;
        }
        if (endBitmap != null) {
            endBitmap.recycle();
            endBitmap = null;
        }
        if (middleBitmap != null) {
            middleBitmap.recycle();
            middleBitmap = null;
        }
        if (extraBitmapA != null) {
            extraBitmapA.recycle();
            extraBitmapA = null;
        }
        if (extraBitmapB != null) {
            extraBitmapB.recycle();
            extraBitmapB = null;
        }
    }

    /**
     * For example, an id of 0, as left by the two-argument callback constructors, falls through to
     * the default drawable.
     */
    public BitmapDescriptor getEndIcon() {
        if (endIconResId > 0) {
            return BitmapDescriptorFactory.fromResource(endIconResId);
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.route_none);
    }


    /**
     * Bounds cover the start point, every point of each recorded polyline in order, and the end
     * point; a null startPoint or endPoint throws here.
     */
    public LatLngBounds buildBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        for (Polyline point : polylines) {
            for (LatLng latLng : point.getOptions().getPoints()) {
                builder.include(latLng);
            }
        }
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return builder.build();
    }

    public BitmapDescriptor getStartIcon() {
        if (startIconResId > 0) {
            return BitmapDescriptorFactory.fromResource(startIconResId);
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.map_target_10);
    }

    public BitmapDescriptor getDefaultIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.route_none);
    }

    /**
     * Removes the circle, both endpoint markers, every recorded marker and polyline, then releases
     * the held bitmaps.
     */
    public void clear() {
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        recycleBitmaps();

    }


    public void setEndIconResId(int endIconResId) {
        this.endIconResId = endIconResId;
    }

    /**
     * When non-null, WalkRouteOverlay.createPolylineOptions lets its color, width and texture
     * override the values it was given.
     */
    @Nullable
    public RouteStyleParams styleParams;

    /**
     * A null value is ignored and keeps the current style.
     */
    public void setStyleParams(RouteStyleParams params) {
        if (params == null) {
            return;
        }
        styleParams = params;
    }

    public void setStartIconResId(int startIconResId) {
        this.startIconResId = startIconResId;
    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * overlay; creating it on a thread without a looper throws.
     */
    public Handler handler = new Handler();

    /**
     * The move runs 100 ms later with 100 px padding on every side; startPoint and map are checked
     * when it runs, so points added within that delay are included.
     */
    public void fitCameraToBounds() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == startPoint) {
                    return;
                }
                if (map == null) {
                    return;
                }
                try {
                    LatLngBounds bounds = buildBounds();
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

}
