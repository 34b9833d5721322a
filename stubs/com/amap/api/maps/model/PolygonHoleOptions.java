// Stand-in for the AMap SDK (not served): a polygon-shaped hole.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonHoleOptions extends BaseHoleOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonHoleOptions addAll(Iterable<LatLng> pts) { if (pts != null) for (LatLng p : pts) points.add(p); return this; }
    public List<LatLng> getPoints() { return points; }
}
