package com.cytavel.mapbundle.remote.markerclick;

import com.cytavel.mapbundle.cover.CoverCache;
import com.cytavel.mapbundle.cover.marker.MarkerItem;
import com.cytavel.mapbundle.overlay.presenter.RouteOverlayPresenter;
import com.cytavel.mapbundle.overlay.presenter.RouteOverlayPresenterImpl;

public abstract class MarkerClickExecuteImpl implements IMarkerClickExecute {

    public CoverCache coverCache;
    public MarkerItem selectedMarker;
    public RouteOverlayPresenter routePresenter;

    public MarkerClickExecuteImpl(CoverCache cache) {
        coverCache = cache;
        routePresenter = new RouteOverlayPresenterImpl();
    }


    @Override
    public void clear() {
        // Restores the selected marker's icon before forgetting it.
        if (selectedMarker != null) {
            selectedMarker.loadIcon();
            selectedMarker = null;
        }
        // Overlays are cleared through the callbacks, so clearing must come before the callbacks
        // are reset to null. Repeated calls do nothing more.
        if (routePresenter != null) {
            routePresenter.clearWalkOverlay();
            routePresenter.clearRideOverlay();
            routePresenter.setRideCallback(null);
            routePresenter.setWalkCallback(null);
        }
    }
}
