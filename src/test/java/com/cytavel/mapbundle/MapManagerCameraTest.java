package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A map set up by MapManager: moving the camera to a place reaches the page's camera listener. */
@RunWith(RobolectricTestRunner.class)
public class MapManagerCameraTest {

    @Test
    public void animateToLocationEndsAtZoom18OnThePlaceAndIsReported() {
        AMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        MapManager manager = new MapManager(RuntimeEnvironment.getApplication(), map);
        List<CameraPosition> finished = new ArrayList<>();
        manager.cameraChangeListener = new MapManager.OnCameraChangeListener() {
            @Override
            public void onCameraChange(AMap m, CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(AMap m, CameraPosition position) {
                assertSame(map, m);
                finished.add(position);
            }
        };

        MapHelper.animateToLocation(30.27, 120.15, map);

        assertEquals(1, finished.size());
        assertEquals(30.27, finished.get(0).target.latitude, 1e-9);
        assertEquals(120.15, finished.get(0).target.longitude, 1e-9);
        assertEquals(18f, finished.get(0).zoom, 1e-6);
        assertSame(finished.get(0), manager.cameraPosition);
    }
}
