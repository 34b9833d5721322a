/*
 * Polyline forwards points, colour, width, dash style, geodesic flag, textures, visibility and
 * z-index to the IPolyline handle in the inherited wrapper field, and exposes that handle through
 * getWrapper. Alpha is its only animated property: each frame's float goes through setTransparency
 * into the wrapper's setAlpha. Nothing is snapshotted, so backup() is empty and the animation
 * always works on live values.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import androidx.annotation.ColorInt;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.interfaces.IPolyline;
import com.cytavel.map.maps.model.animation.HLAnimation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class Polyline extends BaseOverlay<Polyline, IPolyline> {

    public Polyline(@Nonnull IPolyline polyline) {
        super(Objects.requireNonNull(polyline));
    }

    private void alphaUpdateCallback(ValueAnimator animation) {
        // The cast assumes a float-valued animator; any other value type throws
        // ClassCastException.
        float alpha = (float) animation.getAnimatedValue();
        setTransparency(alpha);
    }

    @Override
    public void backup() {
        // do nothing, there is no state to back up for polyline
    }

    @Nullable
    @Override
    public ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        if (type == null) {
            return null;
        }
        // Only TYPE_ALPHA yields a listener, which is also the only type isValidateAnimation
        // accepts.
        switch (type) {
            case TYPE_ALPHA:
                return animation -> alphaUpdateCallback(animation);
            default:
                return null;
        }
    }

    @ColorInt
    public int getColor() {
        return wrapper.getColor();
    }

    @Override
    public String getId() {
        return wrapper.getId();
    }

    public PolylineOptions getOptions() {
        // Returns whatever options object the wrapper reports; this class builds none itself.
        return wrapper.getOptions();
    }

    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_POLYLINE;
    }

    public List<LatLng> getPoints() {
        return wrapper.getPoints();
    }

    @Nonnegative
    public float getWidth() {
        return wrapper.getWidth();
    }

    @Nonnull
    public IPolyline getWrapper() {
        return wrapper;
    }

    public float getZIndex() {
        return wrapper.getZIndex();
    }

    public boolean isDottedLine() {
        return wrapper.isDottedLine();
    }

    public boolean isGeodesic() {
        return wrapper.isGeodesic();
    }

    @Override
    public boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
        if (type == HLAnimation.Type.TYPE_ALPHA) {
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return wrapper.isVisible();
    }

    public void remove() {
        wrapper.remove();
    }

    public void setColor(@ColorInt int color) {
        wrapper.setColor(color);
    }

    public void setCustomTexture(@Nullable BitmapDescriptor customTexture) {
        // The texture setters pass BitmapDescriptor objects straight through without unwrapping
        // them, unlike Marker's icon setters.
        wrapper.setTexture(customTexture);
    }

    public void setCustomTextureIndex(@Nullable List<Integer> customTextureIndexList) {
        // The index list is handed as is to the wrapper's setColors, and null is passed on
        // unchanged.
        wrapper.setColors(customTextureIndexList);
    }

    public void setCustomTextureList(@Nullable List<BitmapDescriptor> customTextureList) {
        wrapper.setTextures(customTextureList);
    }

    public void setDottedLine(boolean dottedLine) {
        wrapper.setDottedLine(dottedLine);
    }

    public void setGeodesic(boolean geodesic) {
        wrapper.setGeodesic(geodesic);
    }

    public void setPoints(@Nonnull List<LatLng> points) {
        // Throws NullPointerException up front instead of forwarding a null list to the wrapper.
        Preconditions.checkNotNull(points);
        wrapper.setPoints(points);
    }

    public void setTransparency(@Nonnegative float transparency) {
        // The value reaches the wrapper's setAlpha unchanged. This is the setter the alpha
        // animation drives on every frame.
        wrapper.setAlpha(transparency);
    }

    public void setVisible(boolean visible) {
        wrapper.setVisible(visible);
    }

    public void setWidth(@Nonnegative float width) {
        wrapper.setWidth(width);
    }

    public void setZIndex(float zIndex) {
        wrapper.setZIndex(zIndex);
    }
}
