package com.cytavel.mapbundle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.cytavel.mapbundle.cover.marker.MarkerItem;
import com.cytavel.mapbundle.remote.camerachange.CameraChangeExecuteImpl;
import com.cytavel.mapbundle.remote.camerachange.ICameraChangeExecute;
import com.cytavel.mapbundle.remote.markerclick.IMarkerClickExecute;
import com.cytavel.mapbundle.remote.markerclick.MarkerClickExecuteImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A map execute bound to a map: a marker tap with its walk route, the camera fit, and a tap beside the markers. */
@RunWith(RobolectricTestRunner.class)
public class MapExecuteTest {

    private final List<String> clicks = new ArrayList<>();
    private final List<Object> clicked = new ArrayList<>();
    private final List<String> routes = new ArrayList<>();
    private int cameraChanges;
    private AMap map;

    private final MapExecuteImpl execute = new MapExecuteImpl() {
        @Override
        public ICameraChangeExecute createCameraChangeExecute() {
            return new CameraChangeExecuteImpl(coverCache) {
                @Override
                public void onCameraChanged() {
                    cameraChanges++;
                }
            };
        }

        @Override
        public IMarkerClickExecute createMarkerClickExecute() {
            return new MarkerClickExecuteImpl(coverCache) {
                @Override
                public void onMarkerItemClick(String itemName, Object extra) {
                    clicks.add(itemName);
                    clicked.add(extra);
                    // a walk route from beside the marker to it
                    searchWalkRoute(RuntimeEnvironment.getApplication(), map, new LatLonPoint(31.228, 121.468),
                            new LatLonPoint(31.23, 121.47), (distance, duration) -> routes.add(distance));
                }
            };
        }
    };

    private static void tap(View view, Point p) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private int polylines() {
        int n = 0;
        for (Object o : map.getOverlays()) if (o instanceof Polyline) n++;
        return n;
    }

    @Test
    public void markerTapsAndCameraMovesReachTheExecutesAndATapBesideEndsTheSession() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        map = view.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.23, 121.47), 17f));
        List<Integer> results = new ArrayList<>();
        execute.execute(map, results::add);

        MarkerItem item = new MarkerItem() {
        };
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(31.23, 121.47)).title("bike"));
        marker.setObject(item);
        item.marker = marker;
        tap(view, map.getProjection().toScreenLocation(marker.getPosition()));
        assertEquals(List.of("bike"), clicks);
        assertSame(item, clicked.get(0));

        // the route comes back, is drawn, and the camera fit to it reaches the camera execute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, routes.size());
        assertEquals(1, polylines());
        assertEquals(1, cameraChanges);

        tap(view, new Point(5, 5));
        assertEquals(1, clicks.size());
        assertEquals(List.of(-1), results);
        assertEquals(0, polylines());
        // the session is over: the map tap is unbound
        tap(view, new Point(5, 5));
        assertEquals(1, results.size());
    }
}
