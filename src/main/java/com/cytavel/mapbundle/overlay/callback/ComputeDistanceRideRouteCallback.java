/*
 * Reports only the distance and duration of the first riding path. It replaces the base resolution
 * step, so no connector step is added and no overlay is drawn. mRouteOverlay therefore stays null,
 * and clearOverlay does nothing.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.cytavel.mapbundle.overlay.RideRouteOverlay;

import java.util.List;

public abstract class ComputeDistanceRideRouteCallback extends AbstractRideRouteCallback<RideRouteOverlay> {

    public ComputeDistanceRideRouteCallback(Context context, AMap aMap) {
        super(context, aMap);
    }

    @Override
    public void resolveRouteResult(RideRouteResult result) {
        List<RidePath> paths = result.getPaths();
        RidePath ridePath = paths.get(0);
        int distance = getDistance(ridePath);
        long duration = getDuration(ridePath);
        // Uses the same units as the base class: whole metres and minutes rounded up.
        callback(String.valueOf(distance), String.valueOf(duration));
    }

    @Override
    public void createRouteOverlay(RidePath ridePath, LatLonPoint startPos, LatLonPoint targetPos) {

    }

}
