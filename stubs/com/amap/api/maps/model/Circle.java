// Stand-in for the AMap SDK (not served): a circle the map holds; contains() measures the distance
// to the centre on the sphere.
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

import java.util.List;

public final class Circle extends Overlay {
    private LatLng center;
    private double radius;
    private int fillColor, strokeColor, strokeDottedLineType;
    private float strokeWidth;

    public Circle(CircleOptions o, List<? super Overlay> owner) {
        super("Circle", owner);
        center = o.center;
        radius = o.radius;
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
        strokeDottedLineType = o.strokeDottedLineType;
        zIndex = o.zIndex;
        visible = o.visible;
    }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int c) { fillColor = c; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int c) { strokeColor = c; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float w) { strokeWidth = w; }
    public int getStrokeDottedLineType() { return strokeDottedLineType; }
    public void setStrokeDottedLineType(int t) { strokeDottedLineType = t; }

    public boolean contains(LatLng p) {
        return p != null && center != null && AMapUtils.calculateLineDistance(center, p) <= radius;
    }
}
