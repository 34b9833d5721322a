// Stand-in for the AMap SDK (not served): a polygon the map holds; contains() is a ray-casting
// point-in-polygon test that leaves out the holes.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends Overlay {
    private List<LatLng> points;
    private List<BaseHoleOptions> holes;
    private int fillColor, strokeColor;
    private float strokeWidth;

    public Polygon(PolygonOptions o, List<? super Overlay> owner) {
        super("Polygon", owner);
        points = new ArrayList<>(o.points);
        holes = new ArrayList<>(o.holes);
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
        zIndex = o.zIndex;
        visible = o.visible;
    }

    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> pts) { points = pts == null ? new ArrayList<>() : new ArrayList<>(pts); }
    public List<BaseHoleOptions> getHoleOptions() { return holes; }
    public void setHoleOptions(List<BaseHoleOptions> h) { holes = h == null ? new ArrayList<>() : new ArrayList<>(h); }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int c) { fillColor = c; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int c) { strokeColor = c; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float w) { strokeWidth = w; }

    public boolean contains(LatLng p) {
        if (p == null || !inside(points, p)) return false;
        for (BaseHoleOptions h : holes) {
            if (h instanceof PolygonHoleOptions && inside(((PolygonHoleOptions) h).getPoints(), p)) return false;
        }
        return true;
    }

    static boolean inside(List<LatLng> ring, LatLng p) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i), b = ring.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }
}
