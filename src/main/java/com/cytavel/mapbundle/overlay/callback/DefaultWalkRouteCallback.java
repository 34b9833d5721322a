/*
 * Draws a walking route with the shared style manager's current color and width, then frames the
 * camera. callback is empty, so distance, duration and the null failure report are dropped unless
 * a subclass overrides it.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.cytavel.mapbundle.overlay.WalkOverlayStyleManager;
import com.cytavel.mapbundle.overlay.WalkRouteOverlay;

public class DefaultWalkRouteCallback extends AbstractWalkRouteCallback<WalkRouteOverlay> {
    public DefaultWalkRouteCallback(Context context, AMap aMap) {
        super(context, aMap);
    }

    public DefaultWalkRouteCallback(Context context, AMap aMap, int startResId, int endResId) {
        super(context, aMap, startResId, endResId);
    }

    @Override
    public void callback(String distance, String duration) {

    }

    @Override
    public void createRouteOverlay(WalkPath walkPath, LatLonPoint startLatLonPoint, LatLonPoint latLonPoint) {
        mRouteOverlay = new WalkRouteOverlay(mContext, aMap, walkPath, startLatLonPoint, latLonPoint);
        // The manager's values are copied at draw time; a manager color of 0 still falls back to
        // the manager color inside getLineColor.
        mRouteOverlay.setLineStyle(WalkOverlayStyleManager.getInstance().getColor(), WalkOverlayStyleManager.getInstance().getWidth());
        // Drawing comes before fitCameraToBounds so the delayed bounds include the recorded line.
        mRouteOverlay.drawRoute();
        mRouteOverlay.fitCameraToBounds();
    }


}
