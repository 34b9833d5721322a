// Stand-in for the AMap SDK (not served): the points of a heat map layer and its cell size.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class HeatMapLayerOptions {
    List<LatLng> data = new ArrayList<>();
    float size = 2000f;
    float zIndex;
    boolean visible = true;

    public HeatMapLayerOptions data(List<LatLng> data) { this.data = data == null ? new ArrayList<>() : data; return this; }
    public HeatMapLayerOptions size(float metres) { size = metres; return this; }
    public HeatMapLayerOptions zIndex(float z) { zIndex = z; return this; }
    public HeatMapLayerOptions visible(boolean v) { visible = v; return this; }
    public List<LatLng> getData() { return data; }
    public float getSize() { return size; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
