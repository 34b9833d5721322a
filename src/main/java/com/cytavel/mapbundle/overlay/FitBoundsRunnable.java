/*
 * Computes the bounds of a RouteOverlay when run and moves that overlay's map camera to them, with
 * a separate padding value for each side. It reads the overlay's fields at run time, not at
 * construction, so it sees whatever points the overlay has gathered by then.
 */
package com.cytavel.mapbundle.overlay;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Moves the camera so the whole route fits inside the given padding rectangle.
 */
class FitBoundsRunnable implements Runnable {
    public final RouteOverlay overlay;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public FitBoundsRunnable(RouteOverlay overlay, int left, int top, int right, int bottom) {
        this.overlay = overlay;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        // buildBounds reads startPoint directly, so without it there is nothing to frame and the
        // move is skipped.
        if (null == overlay.startPoint) {
            return;
        }
        if (overlay.map == null) {
            return;
        }
        // Failures while building bounds or moving the camera, such as a null endPoint, are
        // printed and kept inside run().
        try {
            LatLngBounds bounds = overlay.buildBounds();
            overlay.map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, top, right, bottom));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
