// Stand-in for the AMap SDK (not served): scales a marker; the marker keeps no scale, so the end
// state changes nothing.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class ScaleAnimation extends Animation {
    public final float fromX, toX, fromY, toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX; this.toX = toX; this.fromY = fromY; this.toY = toY;
    }

    @Override
    public void applyEnd(Marker marker) { }
}
