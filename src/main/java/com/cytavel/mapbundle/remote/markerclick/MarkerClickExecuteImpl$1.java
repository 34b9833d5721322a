package com.cytavel.mapbundle.remote.markerclick;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.overlay.callback.DefaultWalkRouteCallback;

/**
 * Walk route callback that forwards each result tag and message to the given listener; a null
 * listener drops them.
 */
class MarkerClickExecuteImpl$1 extends DefaultWalkRouteCallback {
    public final MarkerClickExecuteImpl executeImpl;
    public final IMarkerClickExecute.OnRouteSearchOverlayListener listener;

    public MarkerClickExecuteImpl$1(MarkerClickExecuteImpl executeImpl, Context context, AMap map,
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
