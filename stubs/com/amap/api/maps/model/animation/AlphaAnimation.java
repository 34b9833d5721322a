// Stand-in for the AMap SDK (not served): fades a marker to an alpha.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class AlphaAnimation extends Animation {
    private final float from, to;

    public AlphaAnimation(float from, float to) { this.from = from; this.to = to; }

    @Override
    public void applyEnd(Marker marker) { marker.setAlpha(to); }
}
