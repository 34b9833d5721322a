// Stand-in for the AMap SDK (not served): an arc the map holds, with its stroke.
package com.amap.api.maps.model;

import java.util.List;

public final class Arc extends Overlay {
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 10f;

    public Arc(List<? super Overlay> owner) {
        super("Arc", owner);
    }

    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int c) { strokeColor = c; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float w) { strokeWidth = w; }
}
