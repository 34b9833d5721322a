// Stand-in for the AMap SDK (not served): a line the map holds; its options are kept and read back.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline extends Overlay {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<? super Overlay> owner) {
        super("Polyline", owner);
        this.options = options;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public PolylineOptions getOptions() { return options; }
    public List<LatLng> getPoints() { return options.points; }
    public void setPoints(List<LatLng> points) { options.setPoints(points); }
    public int getColor() { return options.color; }
    public void setColor(int color) { options.color = color; }
    public float getWidth() { return options.width; }
    public void setWidth(float width) { options.width = width; }
    public boolean isDottedLine() { return options.dottedLine; }
    public void setDottedLine(boolean dotted) { options.dottedLine = dotted; }
    public boolean isGeodesic() { return options.geodesic; }
    public void setGeodesic(boolean geodesic) { options.geodesic = geodesic; }
    public void setTransparency(float t) { options.transparency = t; }
    public void setCustomTexture(BitmapDescriptor texture) { options.customTexture = texture; }
    public void setCustomTextureList(List<BitmapDescriptor> list) { options.customTextureList = list; }
    public void setCustomTextureIndex(List<Integer> index) { options.customTextureIndex = index; }
    @Override public void setVisible(boolean visible) { super.setVisible(visible); options.visible = visible; }
    @Override public void setZIndex(float z) { super.setZIndex(z); options.zIndex = z; }
}
