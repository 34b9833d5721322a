// Stand-in for the AMap SDK (not served): a marker the map holds; nothing is drawn, the state
// the code sets is kept and read back.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public final class Marker extends Overlay {
    private LatLng position;
    private ArrayList<BitmapDescriptor> icons;
    private String title, snippet;
    private float anchorU, anchorV, alpha, rotateAngle;
    private boolean draggable, clickable = true, flat, infoWindowEnable, infoWindowShown, perspective;
    private int period;
    private Object object;
    private Animation animation;
    private int pixelX = -1, pixelY = -1;

    public Marker(MarkerOptions o, List<? super Overlay> owner) {
        super("Marker", owner);
        position = o.position;
        icons = new ArrayList<>(o.icons);
        title = o.title;
        snippet = o.snippet;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        alpha = o.alpha;
        visible = o.visible;
        zIndex = o.zIndex;
        draggable = o.draggable;
        flat = o.flat;
        infoWindowEnable = o.infoWindowEnable;
        period = o.period;
        rotateAngle = o.rotateAngle;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; pixelX = pixelY = -1; }
    public void setPositionByPixels(int x, int y) { pixelX = x; pixelY = y; }
    public void setIcon(BitmapDescriptor icon) { icons = new ArrayList<>(); if (icon != null) icons.add(icon); }
    public ArrayList<BitmapDescriptor> getIcons() { return icons; }
    public void setIcons(ArrayList<BitmapDescriptor> icons) { this.icons = icons == null ? new ArrayList<>() : icons; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getRotateAngle() { return rotateAngle; }
    public void setRotateAngle(float rotateAngle) { this.rotateAngle = rotateAngle; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isFlat() { return flat; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public boolean isPerspective() { return perspective; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    public void setInfoWindowEnable(boolean enable) { infoWindowEnable = enable; if (!enable) infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void showInfoWindow() { infoWindowShown = infoWindowEnable; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = Math.max(1, period); }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public void setToTop() { zIndex = Float.MAX_VALUE; }
    public boolean isRemoved() { return removed; }
    public void destroy() { remove(); icons = new ArrayList<>(); object = null; }

    public void setAnimation(Animation animation) { this.animation = animation; }

    /** Without a renderer the animation ends at once: its final state is applied. */
    public boolean startAnimation() {
        if (animation == null) return false;
        animation.applyEnd(this);
        return true;
    }
}
