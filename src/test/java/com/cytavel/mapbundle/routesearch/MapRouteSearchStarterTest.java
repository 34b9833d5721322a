package com.cytavel.mapbundle.routesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint;
import com.cytavel.mapbundle.routesearch.entity.SearchResult;
import com.cytavel.mapbundle.routesearch.inter.IRouteOperate;
import com.cytavel.mapbundle.routesearch.inter.IRouteSearchListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The starter's default walk search: the route is measured, drawn and the camera fitted to it. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteSearchStarterTest {

    @Test
    public void walkSearchDrawsTheRouteAndFitsTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        AMap map = new MapView(app).getMap();
        SearchResult[] found = new SearchResult[1];
        MapRouteSearchStarter starter = new MapRouteSearchStarter(app, map);

        starter.startSearch(new RouteSearchPoint(30.2741, 120.1551), new RouteSearchPoint(30.2800, 120.1600), null,
                new IRouteSearchListener() {
                    @Override
                    public void onSuccess(SearchResult result, IRouteOperate<?> operate) {
                        found[0] = result;
                    }

                    @Override
                    public void onFail() {
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(found[0]);
        // about 800 m, walked at 1.2 m/s
        assertEquals(800f, found[0].getDistance(), 30f);
        assertEquals(Math.round(found[0].getDistance() / 1.2), found[0].getDuration());
        boolean drawn = false;
        for (Object o : map.getOverlays()) drawn |= o instanceof Polyline;
        assertTrue(drawn);
        LatLng target = map.getCameraPosition().target;
        assertTrue(target.latitude > 30.2741 && target.latitude < 30.2800);
        assertTrue(target.longitude > 120.1551 && target.longitude < 120.1600);
    }
}
