/*
 * Base marker click handler that can draw a walk or ride route on the map and report its outcome
 * through a listener. Each search first clears the previous overlay of that mode, registers a new
 * callback with the route presenter, then starts an asynchronous search. The presenter routes the
 * search result to the callback that is registered when the result arrives. clear restores the
 * selected marker's icon and removes both overlays and both callbacks, so results arriving
 * afterwards are dropped.
 */
package com.cytavel.mapbundle.remote.markerclick;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.cytavel.mapbundle.cover.CoverCache;
import com.cytavel.mapbundle.cover.marker.MarkerItem;
import com.cytavel.mapbundle.overlay.callback.DefaultRideRouteCallbcak;
import com.cytavel.mapbundle.overlay.callback.DefaultWalkRouteCallback;
import com.cytavel.mapbundle.overlay.presenter.RouteOverlayPresenter;
import com.cytavel.mapbundle.overlay.presenter.RouteOverlayPresenterImpl;

public abstract class MarkerClickExecuteImpl implements IMarkerClickExecute {

    public CoverCache coverCache;
    /**
     * Only read and reset here; clear calls loadIcon on it before dropping the reference.
     */
    public MarkerItem selectedMarker;
    public RouteOverlayPresenter routePresenter;

    public MarkerClickExecuteImpl(CoverCache cache) {
        coverCache = cache;
        // Must stay a RouteOverlayPresenterImpl, because createRouteSearch casts this field to the
        // route search listener type.
        routePresenter = new RouteOverlayPresenterImpl();
    }

    /**
     * Walk route from a point to the clicked marker: drawn on the map, distance and duration to
     * the listener; clear() removes it.
     */
    public void searchWalkRoute(Context context, AMap map, LatLonPoint from, LatLonPoint to,
            OnRouteSearchOverlayListener listener) {
        // Runs while the previous callback is still registered, so that callback removes its own
        // overlay before it is replaced.
        routePresenter.clearWalkOverlay();
        routePresenter.setWalkCallback(new WalkRouteResultCallback(this, context, map, listener));
        // A new RouteSearch is made per call. If an older search answers after this callback is
        // set, the presenter hands that older result to this callback.
        RouteSearch routeSearch = createRouteSearch(context);
        // If creation failed, the new callback stays registered but never gets a result, and the
        // listener is not called.
        if (routeSearch != null) {
            routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(from, to)));
        }
    }

    /**
     * Ride route with the given start and end icons (0 keeps the overlay's own).
     */
    public void searchRideRoute(Context context, AMap map, LatLonPoint from, LatLonPoint to, int startResId,
            int endResId, OnRouteSearchOverlayListener listener) {
        // Same order as the walk search: the old ride overlay is removed by its own callback
        // before the new callback replaces it.
        routePresenter.clearRideOverlay();
        routePresenter.setRideCallback(new RideRouteResultCallback(this, context, map, startResId, endResId, listener));
        RouteSearch routeSearch = createRouteSearch(context);
        if (routeSearch != null) {
            routeSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(new RouteSearch.FromAndTo(from, to)));
        }
    }

    /**
     * Returns null when the library throws AMapException on creation, and the callers then skip
     * the search.
     */
    private RouteSearch createRouteSearch(Context context) {
        try {
            RouteSearch routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener((RouteSearch.OnRouteSearchListener) routePresenter);
            return routeSearch;
        } catch (AMapException e) {
            return null;
        }
    }

    @Override
    public void clear() {
        if (selectedMarker != null) {
            // Restores the marker's icon before the reference is dropped.
            selectedMarker.loadIcon();
            selectedMarker = null;
        }
        if (routePresenter != null) {
            routePresenter.clearWalkOverlay();
            routePresenter.clearRideOverlay();
            // Nulling the callbacks after their overlays are cleared makes the presenter ignore
            // any search result still in flight.
            routePresenter.setRideCallback(null);
            routePresenter.setWalkCallback(null);
        }
    }

    /**
     * Forwards the overlay's tag and message to the listener passed to searchWalkRoute; with a
     * null listener they are dropped.
     */
    static class WalkRouteResultCallback extends DefaultWalkRouteCallback {
        public final MarkerClickExecuteImpl executeImpl;
        public final IMarkerClickExecute.OnRouteSearchOverlayListener listener;

        public WalkRouteResultCallback(MarkerClickExecuteImpl executeImpl, Context context, AMap map,
                IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener) {
            super(context, map);
            this.executeImpl = executeImpl;
            this.listener = onRouteSearchOverlayListener;
        }

        @Override
        public void callback(String tag, String msg) {
            if (this.listener != null) {
                this.listener.onRouteOverlayResult(tag, msg);
            }
        }
    }

    /**
     * Ride counterpart of the walk callback; the two option ints are the start and end icon ids
     * from searchRideRoute.
     */
    static class RideRouteResultCallback extends DefaultRideRouteCallbcak {
        public final MarkerClickExecuteImpl executeImpl;
        public final IMarkerClickExecute.OnRouteSearchOverlayListener listener;

        public RideRouteResultCallback(MarkerClickExecuteImpl executeImpl, Context context, AMap map, int firstOption,
                int secondOption, IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener) {
            super(context, map, firstOption, secondOption);
            this.executeImpl = executeImpl;
            this.listener = onRouteSearchOverlayListener;
        }

        @Override
        public void callback(String tag, String msg) {
            if (this.listener != null) {
                this.listener.onRouteOverlayResult(tag, msg);
            }
        }
    }

    /**
     * Same forwarding as the ride callback, built from the same arguments.
     */
    static class OtherRideRouteResultCallback extends DefaultRideRouteCallbcak {
        public final MarkerClickExecuteImpl executeImpl;
        public final IMarkerClickExecute.OnRouteSearchOverlayListener listener;

        public OtherRideRouteResultCallback(MarkerClickExecuteImpl executeImpl, Context context, AMap map, int firstOption,
                int secondOption, IMarkerClickExecute.OnRouteSearchOverlayListener onRouteSearchOverlayListener) {
            super(context, map, firstOption, secondOption);
            this.executeImpl = executeImpl;
            this.listener = onRouteSearchOverlayListener;
        }

        @Override
        public void callback(String tag, String msg) {
            if (this.listener != null) {
                this.listener.onRouteOverlayResult(tag, msg);
            }
        }
    }
}
