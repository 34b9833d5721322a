// Stand-in for the AMap SDK (not served): moves a marker of a map; it keeps the map and marker.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class MovingPointOverlay {
    private final AMap map;
    private final Marker marker;

    public MovingPointOverlay(AMap map, Marker marker) {
        this.map = map;
        this.marker = marker;
    }
}
