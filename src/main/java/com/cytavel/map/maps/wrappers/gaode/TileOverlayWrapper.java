/*
 * Exposes an AMap tile overlay through the HLMap ITileOverlay interface, passing every call
 * straight to the delegate with no conversion, since ids, z-index and visibility use the same
 * plain types in both libraries.
 */
package com.cytavel.map.maps.wrappers.gaode;

import androidx.annotation.NonNull;

import com.cytavel.map.maps.interfaces.ITileOverlay;
import com.cytavel.map.maps.model.TileOverlay;

public class TileOverlayWrapper
        extends BaseWrapper<TileOverlay, com.amap.api.maps.model.TileOverlay>
        implements ITileOverlay {

    public TileOverlayWrapper(@NonNull com.amap.api.maps.model.TileOverlay delegate) {
        super(delegate);
    }

    @Override
    public String getId() {
        return getDelegate().getId();
    }

    @Override
    public float getZIndex() {
        return getDelegate().getZIndex();
    }

    @Override
    public boolean isVisible() {
        return getDelegate().isVisible();
    }

    @Override
    public void remove() {
        getDelegate().remove();
    }

    @Override
    public void setVisible(boolean visible) {
        getDelegate().setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        getDelegate().setZIndex(zIndex);
    }

    @Override
    public void clearTileCache() {
        // Asks AMap to clear its cached tiles for this overlay, while visibility and z-index are
        // left as they are.
        getDelegate().clearTileCache();
    }
}
