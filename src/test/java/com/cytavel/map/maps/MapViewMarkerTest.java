package com.cytavel.map.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.wrappers.gaode.BaseWrapper;
import com.cytavel.map.maps.wrappers.gaode.MarkerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A map view's HLMap and a marker handled through its wrapper: each property reads back as set. */
@RunWith(RobolectricTestRunner.class)
public class MapViewMarkerTest {

    @Test
    public void markerPropertiesGoThroughTheWrapperUnderTheirOwnNames() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        HLMap map = view.getMap();
        assertSame(map, view.getMap());
        AMap aMap = map.getWrapper().getDelegate();
        com.amap.api.maps.model.Marker sdkMarker =
                aMap.addMarker(new MarkerOptions().position(new com.amap.api.maps.model.LatLng(31.2, 121.5)));
        Marker marker = new Marker(new MarkerWrapper(sdkMarker));
        assertSame(marker, BaseWrapper.queryWrapper(sdkMarker).getOverlay());

        marker.setAlpha(0.3f);
        marker.setAnchor(0.1f, 0.9f);
        marker.setDraggable(true);
        marker.setClickable(false);
        marker.setInfoWindowEnable(false);
        marker.setPosition(new LatLng(30.0, 120.0));

        assertEquals(0.3f, marker.getAlpha(), 1e-6);
        assertEquals(0.1f, marker.getAnchorU(), 1e-6);
        assertEquals(0.9f, marker.getAnchorV(), 1e-6);
        assertTrue(marker.isDraggable());
        assertFalse(marker.isClickable());
        assertFalse(marker.isInfoWindowEnable());
        assertFalse(marker.isRemoved());
        assertEquals(new LatLng(30.0, 120.0), marker.getPosition());

        marker.remove();
        assertTrue(marker.isRemoved());
    }

    @Test
    public void aScaleAnimationFromZeroStartsWithAOnePixelIcon() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        AMap aMap = view.getMap().getWrapper().getDelegate();
        com.amap.api.maps.model.Marker sdkMarker = aMap.addMarker(new MarkerOptions()
                .position(new com.amap.api.maps.model.LatLng(31.2, 121.5))
                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker()));
        Marker marker = new Marker(new MarkerWrapper(sdkMarker));

        marker.setAnimation(HLAnimation.forScale(0f, 1f));
        marker.startAnimation();

        assertEquals(1, marker.getIcons().get(0).getBitmap().getWidth());
        marker.cancelAnimation();
    }
}
