package com.cytavel.mapbundle.routesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint;
import com.cytavel.mapbundle.routesearch.entity.SearchResult;
import com.cytavel.mapbundle.routesearch.impl.ride.RideRouteOperate;
import com.cytavel.mapbundle.routesearch.impl.ride.RideRouteSearch;
import com.cytavel.mapbundle.routesearch.inter.IRouteOperate;
import com.cytavel.mapbundle.routesearch.inter.IRouteSearchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RideRouteSearchTest {

    static class Recorder implements IRouteSearchListener {
        SearchResult result;
        boolean failed;

        @Override
        public void onSuccess(SearchResult result, IRouteOperate<?> operate) {
            this.result = result;
        }

        @Override
        public void onFail() {
            failed = true;
        }
    }

    private static List<Object> overlays(AMap map, Class<?> type) {
        List<Object> list = new ArrayList<>();
        for (Object o : map.getOverlays()) if (type.isInstance(o)) list.add(o);
        return list;
    }

    @Test
    public void rideRouteIsDrawnAndMeasured() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AMap map = new MapView(app).getMap();
        RouteSearchPoint start = new RouteSearchPoint(31.2304, 121.4737);
        RouteSearchPoint end = new RouteSearchPoint(31.2400, 121.4900);
        RouteSearch routeSearch = new RouteSearch(app);
        RideRouteSearch search = new RideRouteSearch(routeSearch, start, end);
        search.setOperate(new RideRouteOperate(app, map, start, end, null));
        Recorder recorder = new Recorder();
        search.setListener(recorder);

        routeSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(start.getLatitude(), start.getLongitude()), new LatLonPoint(end.getLatitude(), end.getLongitude()))));
        shadowOf(Looper.getMainLooper()).idle();

        // about 1.87 km between the two points, ridden at 4 m/s
        assertEquals(1870f, recorder.result.getDistance(), 30f);
        assertEquals(Math.round(recorder.result.getDistance() / 4.0), recorder.result.getDuration());
        assertEquals(1, overlays(map, Polyline.class).size());
        // start and end markers, and one marker per ride step
        assertTrue(overlays(map, Marker.class).size() >= 2);
        Polyline line = (Polyline) overlays(map, Polyline.class).get(0);
        assertEquals(start.getLatitude(), line.getPoints().get(0).latitude, 1e-9);
        assertEquals(end.getLongitude(), line.getPoints().get(line.getPoints().size() - 1).longitude, 1e-9);
    }

    @Test
    public void searchWithoutEndPointFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AMap map = new MapView(app).getMap();
        RouteSearchPoint start = new RouteSearchPoint(31.2304, 121.4737);
        RouteSearch routeSearch = new RouteSearch(app);
        RideRouteSearch search = new RideRouteSearch(routeSearch, start, start);
        Recorder recorder = new Recorder();
        search.setListener(recorder);

        routeSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(start.getLatitude(), start.getLongitude()), null)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(recorder.failed);
        assertFalse(map.getOverlays().iterator().hasNext());
    }
}
