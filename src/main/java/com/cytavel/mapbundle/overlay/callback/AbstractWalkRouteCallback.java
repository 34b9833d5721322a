/*
 * Turns a walking route search result into an overlay and a distance and duration report. It
 * follows the same path as the riding callback. The first path gets a connector step from the
 * query origin added at the front. The subclass then builds the overlay, and callback receives
 * metres and rounded-up minutes as strings. Unlike the riding version, a failed code or a null
 * result also calls callback with two nulls, so implementations must accept null.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.cytavel.mapbundle.overlay.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWalkRouteCallback<E extends RouteOverlay> extends AbstractRouteCallback<WalkRouteResult, E> {
    protected AMap aMap;
    protected Context mContext;

    @DrawableRes
    protected int startResId;

    @DrawableRes
    protected int endResId;

    public AbstractWalkRouteCallback(Context context, AMap aMap) {
        this(context, aMap, 0, 0);
    }

    public AbstractWalkRouteCallback(Context context, AMap aMap, @DrawableRes int startResId, @DrawableRes int endResId) {
        this.aMap = aMap;
        this.mContext = context;
        this.startResId = startResId;
        this.endResId = endResId;
    }

    @Override
    public boolean onInterceptResult(WalkRouteResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null) {
                List<WalkPath> paths = result.getPaths();
                // A successful code with no paths only logs and returns, without calling callback.
                if (paths != null && !paths.isEmpty()) {
                    resolveRouteResult(result);
                    return true;
                }
                Log.e(TAG, "ride route search error!");
                return true;
            }
        }
        Log.e(TAG, "ride route search error!");
        callback(null, null);
        return true;
    }


    @Override
    public void resolveRouteResult(WalkRouteResult result) {
        List<WalkPath> paths = result.getPaths();
        // Only the first path is used; the variable keeps its riding name but holds a WalkPath.
        WalkPath ridePath = paths.get(0);
        // Prepends the connector step before the overlay is created so it is drawn.
        handleRidePath(ridePath, result.getWalkQuery());
        createRouteOverlay(ridePath, result.getStartPos(), result.getTargetPos());
        int distance = getDistance(ridePath);
        long duration = getDuration(ridePath);
        callback(String.valueOf(distance), String.valueOf(duration));
    }

    public abstract void callback(String distance, String duration);


    /**
     * Changes the step list in place: it inserts a step made of the query's origin and the first
     * point of the original first step. Nothing changes when there are no steps or the first step
     * has no points, and getWalkQuery must be non-null.
     */
    public WalkPath handleRidePath(WalkPath ridePath, RouteSearch.WalkRouteQuery rideQuery) {
        List<WalkStep> rideSteps = ridePath.getSteps();
        if (rideSteps.size() > 0) {
            WalkStep firstRideStep = rideSteps.get(0);
            if (firstRideStep.getPolyline().size() > 0) {
                LatLonPoint startLLPFirst = rideQuery.getFromAndTo().getFrom();
                LatLonPoint startLLPSecond = firstRideStep.getPolyline().get(0);
                WalkStep rideStep = new WalkStep();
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

    public abstract void createRouteOverlay(WalkPath ridePath, LatLonPoint startPos, LatLonPoint targetPos);
}
