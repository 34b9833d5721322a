// Stand-in for the AMap SDK (not served): what every shape on the map shares (id, z order,
// visibility, removal from the map that holds it).
package com.amap.api.maps.model;

import java.util.List;

abstract class Overlay {
    private static int nextId = 0;
    final String id;
    final List<? super Overlay> owner;
    float zIndex;
    boolean visible = true;
    boolean removed;

    Overlay(String prefix, List<? super Overlay> owner) {
        synchronized (Overlay.class) {
            this.id = prefix + (nextId++);
        }
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        removed = true;
        if (owner != null) owner.remove(this);
    }
}
