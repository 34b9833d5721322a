/*
 * Consumes every marker click by returning true, so AMap's default click handling does not run.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class NullMarkerClickListener implements AMap.OnMarkerClickListener {
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}
