// Stand-in for the AMap SDK (not served): the settings a marker is added with.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {
    LatLng position;
    ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    String title;
    String snippet;
    float anchorU = 0.5f, anchorV = 1f;
    float alpha = 1f;
    boolean visible = true;
    float zIndex;
    boolean draggable;
    boolean flat;
    boolean infoWindowEnable = true;
    int period = 20;
    float rotateAngle;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { icons.clear(); if (icon != null) icons.add(icon); return this; }
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) { this.icons = icons == null ? new ArrayList<>() : icons; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions setFlat(boolean flat) { this.flat = flat; return this; }
    public MarkerOptions infoWindowEnable(boolean enable) { infoWindowEnable = enable; return this; }
    public MarkerOptions period(int period) { this.period = period; return this; }
    public MarkerOptions rotateAngle(float angle) { rotateAngle = angle; return this; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icons.isEmpty() ? null : icons.get(0); }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isVisible() { return visible; }
}
