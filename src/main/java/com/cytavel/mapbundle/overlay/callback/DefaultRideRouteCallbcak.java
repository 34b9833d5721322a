/*
 * Draws a riding route for a successful search. It builds a RideRouteOverlay from the first path,
 * applies any custom start and end icons, draws it and frames the camera. Reporting distance and
 * duration is left to subclasses through callback.
 */
package com.cytavel.mapbundle.overlay.callback;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.cytavel.mapbundle.overlay.RideRouteOverlay;

public abstract class DefaultRideRouteCallbcak extends AbstractRideRouteCallback<RideRouteOverlay> {
    public DefaultRideRouteCallbcak(Context context, AMap aMap) {
        super(context, aMap);
    }

    public DefaultRideRouteCallbcak(Context context, AMap aMap, @DrawableRes int startResId, @DrawableRes int endResId) {
        super(context, aMap, startResId, endResId);
    }

    @Override
    public void createRouteOverlay(RidePath ridePath, LatLonPoint startPos, LatLonPoint targetPos) {
        mRouteOverlay = new RideRouteOverlay(mContext, aMap, ridePath, startPos, targetPos);
        // Zero means no custom icon, so the overlay keeps its own default.
        if (startResId != 0) {
            mRouteOverlay.setStartIconResId(startResId);
        }
        if (endResId != 0) {
            mRouteOverlay.setEndIconResId(endResId);
        }
        // The route is drawn before the camera is framed, since the delayed fit reads the
        // polylines the drawing recorded.
        mRouteOverlay.drawRoute();
        mRouteOverlay.fitCameraToBounds();
    }
}
