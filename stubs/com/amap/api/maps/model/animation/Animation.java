// Stand-in for the AMap SDK (not served): a marker animation; with no renderer only its end state
// is applied to the marker.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.Marker;

public abstract class Animation {
    protected long duration = 250;
    protected Interpolator interpolator;

    public void setDuration(long duration) { this.duration = duration; }
    public long getDuration() { return duration; }
    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }

    public abstract void applyEnd(Marker marker);
}
