// Stand-in for the AMap SDK (not served): converts between points and screen pixels with the Web
// Mercator projection around the camera target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double mercatorX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng p) {
        double size = worldSize();
        double dx = (mercatorX(p.longitude) - mercatorX(camera.target.longitude)) * size;
        double dy = (mercatorY(p.latitude) - mercatorY(camera.target.latitude)) * size;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double x = mercatorX(camera.target.longitude) + (point.x - width / 2.0) / size;
        double y = mercatorY(camera.target.latitude) + (point.y - height / 2.0) / size;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }
}
