// Stand-in for the AMap SDK (not served): one heat map cell, its centre and intensity.
package com.amap.api.maps.model;

public final class HeatMapItem {
    private final LatLng center;
    private final double intensity;

    public HeatMapItem(LatLng center, double intensity) {
        this.center = center;
        this.intensity = intensity;
    }

    public LatLng getCenter() { return center; }
    public double getIntensity() { return intensity; }
}
