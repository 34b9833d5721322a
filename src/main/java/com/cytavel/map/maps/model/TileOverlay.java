/*
 * TileOverlay forwards tile-cache clearing, visibility and z-index to the ITileOverlay handle in
 * the inherited wrapper field. It takes no part in animation: isValidateAnimation always returns
 * false and generateUpdateListener always returns null, so backup() has nothing to save.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.map.maps.interfaces.ITileOverlay;
import com.cytavel.map.maps.model.animation.HLAnimation;

import java.util.Objects;

import javax.annotation.Nonnull;

public class TileOverlay extends BaseOverlay<TileOverlay, ITileOverlay> {

    public TileOverlay(@Nonnull ITileOverlay overlay) {
        super(Objects.requireNonNull(overlay));
    }

    @Override
    public void backup() {
        // do nothing, animation is not supported on tile overlay
    }

    public void clearTileCache() {
        // Delegates to the wrapper; this class holds no tile cache of its own.
        wrapper.clearTileCache();
    }

    @Nullable
    @Override
    public ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        // Returns null for every type, including null.
        return null;
    }

    @Override
    public String getId() {
        return wrapper.getId();
    }

    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_TILE;
    }

    public float getZIndex() {
        return wrapper.getZIndex();
    }

    @Override
    public boolean isValidateAnimation(@NonNull HLAnimation.Type type) {
        return false;
    }

    public boolean isVisible() {
        return wrapper.isVisible();
    }

    public void remove() {
        wrapper.remove();
    }

    public void setVisible(boolean visible) {
        wrapper.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        wrapper.setZIndex(zIndex);
    }
}
