/*
 * Holds process-wide, mutable defaults for walking-route lines: color, width, texture resource and
 * whether to use a texture. WalkRouteOverlay and DefaultWalkRouteCallback read them when a route
 * is drawn, so a change affects only routes drawn afterward. The setters return the same instance
 * so calls can be chained.
 */
package com.cytavel.mapbundle.overlay;

import android.graphics.Color;

import cn.com.zrent.app.R;

/**
 * Shared style settings for walking route lines.
 */
public class WalkOverlayStyleManager {
    public int color = Color.BLUE;
    public float width = 40f;
    /**
     * No setter exists; createPolylineOptions always loads this resource, even when no texture is
     * applied.
     */
    public int textureResId = R.drawable.map_line;
    public boolean useTexture = true;


    /**
     * Created eagerly when the class loads; getInstance returns this field, so every caller shares
     * one object.
     */
    public static WalkOverlayStyleManager instance = new WalkOverlayStyleManager();

    public static WalkOverlayStyleManager getInstance() {
        return instance;
    }

    public int getColor() {
        return color;
    }

    public int getTextureResId() {
        return textureResId;
    }

    public float getWidth() {
        return width;
    }

    public boolean isUseTexture() {
        return useTexture;
    }

    public WalkOverlayStyleManager setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    public WalkOverlayStyleManager setColor(int color) {
        this.color = color;
        return this;
    }


    public WalkOverlayStyleManager setWidth(float width) {
        this.width = width;
        return this;
    }


}
