// Stand-in for the AMap SDK (not served): the points and style of a line on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public static final int DOTTEDLINE_TYPE_SQUARE = 0;
    public static final int DOTTEDLINE_TYPE_CIRCLE = 1;
    List<LatLng> points = new ArrayList<>();
    int color = 0xFF000000;
    float width = 10f;
    float zIndex;
    boolean visible = true;
    boolean dottedLine;
    boolean geodesic;
    float transparency = 1f;
    BitmapDescriptor customTexture;
    List<BitmapDescriptor> customTextureList;
    List<Integer> customTextureIndex;

    public PolylineOptions add(LatLng point) { if (point != null) points.add(point); return this; }
    public PolylineOptions add(LatLng... pts) { for (LatLng p : pts) add(p); return this; }
    public PolylineOptions addAll(Iterable<LatLng> pts) { if (pts != null) for (LatLng p : pts) add(p); return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
    public PolylineOptions setDottedLine(boolean dotted) { dottedLine = dotted; return this; }
    public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public PolylineOptions transparency(float t) { transparency = t; return this; }
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { customTexture = texture; return this; }
    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> list) { customTextureList = list; return this; }
    public PolylineOptions setCustomTextureIndex(List<Integer> index) { customTextureIndex = index; return this; }
    public void setPoints(List<LatLng> pts) { points = new ArrayList<>(); addAll(pts); }

    public List<LatLng> getPoints() { return points; }
    public int getColor() { return color; }
    public float getWidth() { return width; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isDottedLine() { return dottedLine; }
    public boolean isGeodesic() { return geodesic; }
    public float getTransparency() { return transparency; }
    public BitmapDescriptor getCustomTexture() { return customTexture; }
    public List<BitmapDescriptor> getCustomTextureList() { return customTextureList; }
    public List<Integer> getCustomTextureIndex() { return customTextureIndex; }
}
