/*
 * Base for route-search callbacks: holds the overlay a subclass creates, a log tag taken from the
 * runtime class name, and shared conversions of a path's distance and duration.
 */
package com.cytavel.mapbundle.overlay.callback;

import com.amap.api.services.route.Path;
import com.cytavel.mapbundle.overlay.RouteOverlay;

public abstract class AbstractRouteCallback<Result, E extends RouteOverlay> implements RouteCallback<Result> {
    protected final String TAG = getClass().getSimpleName();
    protected E mRouteOverlay;

    public abstract void resolveRouteResult(Result result);


    @Override
    public int getDistance(Path path) {
        // The cast truncates, so 99.9 m reports as 99.
        return (int) path.getDistance();
    }

    @Override
    public long getDuration(Path path) {
        return getDuration(path, 1);
    }

    @Override
    public long getDuration(Path path, int timeUtil) {
        // A unit flag of 1 gives minutes rounded up, for example 61 s gives 2 and 0 s gives 0; any
        // other value returns the raw duration.
        if (timeUtil == 1) {
            return (long) Math.ceil(path.getDuration() / 60f);
        }
        return path.getDuration();
    }

    /**
     * Removes the overlay's map objects and drops the reference, so a second call does nothing.
     */
    public void clearOverlay() {
        if (mRouteOverlay != null) {
            mRouteOverlay.clear();
            mRouteOverlay = null;
        }

    }
}
