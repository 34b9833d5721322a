/*
 * Contract for holding one walk route callback and one ride route callback, and for clearing the
 * overlay each one draws.
 */
package com.cytavel.mapbundle.overlay.presenter;

import com.cytavel.mapbundle.overlay.callback.AbstractRideRouteCallback;
import com.cytavel.mapbundle.overlay.callback.AbstractWalkRouteCallback;

public interface RouteOverlayPresenter {

    void setWalkCallback(AbstractWalkRouteCallback callback);

    void clearWalkOverlay();

    void setRideCallback(AbstractRideRouteCallback callback);

    void clearRideOverlay();

}
