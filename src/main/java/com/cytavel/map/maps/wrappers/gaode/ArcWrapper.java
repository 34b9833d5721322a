/*
 * Adapts an SDK arc to the IArc interface by forwarding each property read and write to the
 * delegate. The constructor registers the wrapper in the shared delegate map so lookups by SDK
 * object find it. remove takes the arc off the map and then drops that entry.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.interfaces.IArc;
import com.cytavel.map.maps.model.Arc;

import javax.annotation.Nonnull;

public final class ArcWrapper extends BaseWrapper<Arc, com.amap.api.maps.model.Arc> implements IArc {
    public ArcWrapper(@Nonnull final com.amap.api.maps.model.Arc delegate) {
        super(delegate);
        // Throws IllegalStateException if this SDK arc already has a registered wrapper.
        registerWrapper();
    }

    @Override
    public String getId() {
        return this.getDelegate().getId();
    }

    @Override
    public int getStrokeColor() {
        return this.getDelegate().getStrokeColor();
    }

    @Override
    public float getStrokeWidth() {
        return this.getDelegate().getStrokeWidth();
    }

    @Override
    public float getZIndex() {
        return this.getDelegate().getZIndex();
    }

    @Override
    public boolean isVisible() {
        return this.getDelegate().isVisible();
    }

    @Override
    public void remove() {
        this.getDelegate().remove();
        // After unregistering, queryWrapper on this delegate returns null and logs an error.
        this.unregisterWrapper();
    }

    @Override
    public void setStrokeColor(final int argb) {
        this.getDelegate().setStrokeColor(argb);
    }

    @Override
    public void setStrokeWidth(final float width) {
        this.getDelegate().setStrokeWidth(width);
    }

    @Override
    public void setVisible(final boolean visible) {
        this.getDelegate().setVisible(visible);
    }

    @Override
    public void setZIndex(final float zIndex) {
        this.getDelegate().setZIndex(zIndex);
    }
}
