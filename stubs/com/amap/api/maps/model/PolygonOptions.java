// Stand-in for the AMap SDK (not served): the outline and style of a polygon.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    List<LatLng> points = new ArrayList<>();
    List<BaseHoleOptions> holes = new ArrayList<>();
    int fillColor = 0xFF000000, strokeColor = 0xFF000000;
    float strokeWidth = 10f, zIndex;
    boolean visible = true;

    public PolygonOptions add(LatLng p) { if (p != null) points.add(p); return this; }
    public PolygonOptions addAll(Iterable<LatLng> pts) { if (pts != null) for (LatLng p : pts) add(p); return this; }
    public PolygonOptions addHoles(Iterable<BaseHoleOptions> h) { if (h != null) for (BaseHoleOptions o : h) holes.add(o); return this; }
    public PolygonOptions fillColor(int c) { fillColor = c; return this; }
    public PolygonOptions strokeColor(int c) { strokeColor = c; return this; }
    public PolygonOptions strokeWidth(float w) { strokeWidth = w; return this; }
    public PolygonOptions zIndex(float z) { zIndex = z; return this; }
    public PolygonOptions visible(boolean v) { visible = v; return this; }
    public List<LatLng> getPoints() { return points; }
}
