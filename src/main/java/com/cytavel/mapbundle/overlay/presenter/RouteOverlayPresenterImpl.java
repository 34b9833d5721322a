/*
 * Receives asynchronous route search results and hands walk and ride results to whichever callback
 * is registered when they arrive; bus and drive results are dropped. There is one callback slot
 * per mode, and the clear methods ask the current callback to remove its overlay. Search callers
 * register this object itself as their RouteSearch listener.
 */
package com.cytavel.mapbundle.overlay.presenter;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cytavel.mapbundle.overlay.callback.AbstractRideRouteCallback;
import com.cytavel.mapbundle.overlay.callback.AbstractWalkRouteCallback;

public class RouteOverlayPresenterImpl implements RouteOverlayPresenter, RouteSearch.OnRouteSearchListener {

    /**
     * Null until a setter runs, and callers set it back to null; every use is null-checked, so
     * results arriving then are ignored.
     */
    public AbstractWalkRouteCallback walkCallback;
    public AbstractRideRouteCallback rideCallback;

    @Override
    public void setWalkCallback(AbstractWalkRouteCallback callback) {
        this.walkCallback = callback;
    }

    @Override
    public void clearWalkOverlay() {
        if (walkCallback != null) {
            walkCallback.clearOverlay();
        }
    }

    @Override
    public void setRideCallback(AbstractRideRouteCallback callback) {
        this.rideCallback = callback;
    }

    @Override
    public void clearRideOverlay() {
        if (rideCallback != null) {
            rideCallback.clearOverlay();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        if (rideCallback != null) {
            rideCallback.onInterceptResult(result, errorCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (walkCallback != null) {
            walkCallback.onInterceptResult(result, errorCode);
        }
    }

}
