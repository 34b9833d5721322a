package com.cytavel.mapbundle.remote.markerclick;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.overlay.callback.DefaultRideRouteCallbcak;

/**
 * Ride route callback; the two options go to the parent unchanged, and results are forwarded only
 * if a listener is set.
 */
class MarkerClickExecuteImpl$3 extends DefaultRideRouteCallbcak {
    public final MarkerClickExecuteImpl executeImpl;
    public final IMarkerClickExecute.OnRouteSearchOverlayListener listener;

    public MarkerClickExecuteImpl$3(MarkerClickExecuteImpl executeImpl, Context context, AMap map, int firstOption,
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
