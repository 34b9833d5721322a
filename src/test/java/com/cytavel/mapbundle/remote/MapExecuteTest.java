package com.cytavel.mapbundle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cytavel.mapbundle.cover.marker.MarkerItem;
import com.cytavel.mapbundle.remote.camerachange.CameraChangeExecuteImpl;
import com.cytavel.mapbundle.remote.camerachange.ICameraChangeExecute;
import com.cytavel.mapbundle.remote.markerclick.IMarkerClickExecute;
import com.cytavel.mapbundle.remote.markerclick.MarkerClickExecuteImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A map execute bound to a map: marker taps, camera moves and a tap beside the markers. */
@RunWith(RobolectricTestRunner.class)
public class MapExecuteTest {

    private final List<String> events = new ArrayList<>();
    private final List<Object> clicked = new ArrayList<>();

    private final MapExecuteImpl execute = new MapExecuteImpl() {
        @Override
        public ICameraChangeExecute createCameraChangeExecute() {
            return new CameraChangeExecuteImpl(coverCache) {
                @Override
                public void onCameraChanged() {
                    events.add("camera");
                }
            };
        }

        @Override
        public IMarkerClickExecute createMarkerClickExecute() {
            return new MarkerClickExecuteImpl(coverCache) {
                @Override
                public void onMarkerItemClick(String itemName, Object extra) {
                    events.add("marker " + itemName);
                    clicked.add(extra);
                }
            };
        }
    };

    private static void tap(View view, Point p) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void markerTapsAndCameraMovesReachTheExecutesAndATapBesideEndsTheSession() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        AMap map = view.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.23, 121.47), 17f));
        List<Integer> results = new ArrayList<>();
        execute.execute(map, results::add);

        MarkerItem item = new MarkerItem() {
        };
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(31.23, 121.47)).title("bike"));
        marker.setObject(item);
        item.marker = marker;
        tap(view, map.getProjection().toScreenLocation(marker.getPosition()));
        assertEquals("marker bike", events.get(0));
        assertSame(item, clicked.get(0));

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(31.24, 121.48)));
        assertEquals("camera", events.get(1));

        tap(view, new Point(5, 5));
        assertEquals(2, events.size());
        assertEquals(List.of(-1), results);
        // the session is over: the map tap is unbound
        tap(view, new Point(5, 5));
        assertEquals(1, results.size());
    }
}
