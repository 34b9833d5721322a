// Stand-in for the AMap SDK (not served): camera changes; a bounds fit picks the largest Web
// Mercator zoom at which the box plus padding fits the map's pixels.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, clamp(zoom), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clamp(zoom), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clamp(c.zoom + 1), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clamp(c.zoom - 1), c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate((c, w, h) -> {
            double x1 = Projection.mercatorX(bounds.southwest.longitude), x2 = Projection.mercatorX(bounds.northeast.longitude);
            double y1 = Projection.mercatorY(bounds.northeast.latitude), y2 = Projection.mercatorY(bounds.southwest.latitude);
            double cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
            double availW = Math.max(1, w - left - right), availH = Math.max(1, h - top - bottom);
            // world width at zoom z is 256 * 2^z pixels; the span is in world fractions
            double spanX = Math.max(1e-12, x2 - x1), spanY = Math.max(1e-12, y2 - y1);
            double z = Math.min(Math.log(availW / (256 * spanX)), Math.log(availH / (256 * spanY))) / Math.log(2);
            LatLng target = new LatLng(Projection.latitudeOf(cy), Projection.longitudeOf(cx));
            return new CameraPosition(target, clamp((float) z), c.tilt, c.bearing);
        });
    }
}
