/*
 * Turns a riding route search result into an overlay and a distance and duration report.
 * onInterceptResult checks the result and passes a usable one to resolveRouteResult. That method
 * uses the first path and prepends a short step from the query origin to the path's first point.
 * It then asks the subclass for an overlay and reports metres and rounded-up minutes through
 * callback. On failure it only logs; callback is not called.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.cytavel.mapbundle.overlay.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRideRouteCallback<E extends RouteOverlay> extends AbstractRouteCallback<RideRouteResult, E> {
    protected AMap aMap;
    protected Context mContext;

    @DrawableRes
    protected int startResId;

    @DrawableRes
    protected int endResId;

    public AbstractRideRouteCallback(Context context, AMap aMap) {
        this(context, aMap, 0, 0);
    }

    public AbstractRideRouteCallback(Context context, AMap aMap, @DrawableRes int startResId, @DrawableRes int endResId) {
        this.aMap = aMap;
        this.mContext = context;
        this.startResId = startResId;
        this.endResId = endResId;
    }

    @Override
    public boolean onInterceptResult(RideRouteResult result, int rCode) {
        // 1000 is the success code of the AMap search services; any other code, a null result or
        // an empty path list only logs.
        if (rCode == 1000) {
            if (result != null) {
                List<RidePath> paths = result.getPaths();
                if (paths != null && !paths.isEmpty()) {
                    resolveRouteResult(result);
                    // Returns true on every branch, so the result always counts as handled.
                    return true;
                }
                Log.e(TAG, "ride route search error!");
                return true;
            }
        }
        Log.e(TAG, "ride route search error!");
        return true;
    }


    @Override
    public void resolveRouteResult(RideRouteResult result) {
        List<RidePath> paths = result.getPaths();
        // Only the first path is used; the guard in onInterceptResult ensures at least one exists.
        RidePath ridePath = paths.get(0);
        // Runs before createRouteOverlay so the overlay draws the extra connecting step.
        handleRidePath(ridePath, result.getRideQuery());
        createRouteOverlay(ridePath, result.getStartPos(), result.getTargetPos());
        int distance = getDistance(ridePath);
        long duration = getDuration(ridePath);
        // For example, a path of 1234.7 m taking 125 s reports "1234" and "3", since ceil(125 /
        // 60) is 3.
        callback(String.valueOf(distance), String.valueOf(duration));
    }

    public abstract void callback(String distance, String duration);


    /**
     * Changes the list returned by getSteps in place and sets it back. The new first step holds
     * only two points, the query's origin and the old first step's first point. It is skipped when
     * there are no steps or the first step has no points, and getRideQuery must be non-null.
     */
    public RidePath handleRidePath(RidePath ridePath, RouteSearch.RideRouteQuery rideQuery) {
        List<RideStep> rideSteps = ridePath.getSteps();
        if (rideSteps.size() > 0) {
            RideStep firstRideStep = rideSteps.get(0);
            if (firstRideStep.getPolyline().size() > 0) {
                LatLonPoint startLLPFirst = rideQuery.getFromAndTo().getFrom();
                LatLonPoint startLLPSecond = firstRideStep.getPolyline().get(0);
                RideStep rideStep = new RideStep();
                List<LatLonPoint> polylines = new ArrayList<>();
                polylines.add(startLLPFirst);
                polylines.add(startLLPSecond);
                rideStep.setPolyline(polylines);
                rideSteps.add(0, rideStep);
                ridePath.setSteps(rideSteps);
            }
        }
        return ridePath;
    }

    public abstract void createRouteOverlay(RidePath ridePath, LatLonPoint startPos, LatLonPoint targetPos);
}
