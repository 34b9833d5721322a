/*
 * Polygon forwards fill, stroke, outline points, holes, visibility and z-index to the IPolygon
 * handle held in the inherited wrapper field, and keeps no state of its own. Alpha is the only
 * animated property. Its listener rewrites only the stroke colour's alpha on each frame and leaves
 * the fill colour unchanged. Because that listener works from the live stroke colour rather than a
 * snapshot, backup() has nothing to record.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.cytavel.map.maps.interfaces.IPolygon;
import com.cytavel.map.maps.model.animation.HLAnimation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

public final class Polygon extends BaseOverlay<Polygon, IPolygon> {

    public Polygon(@Nonnull IPolygon polygon) {
        super(Objects.requireNonNull(polygon));
    }

    private void alphaUpdateCallback(ValueAnimator animation) {
        float currentAlpha = (float) animation.getAnimatedValue();
        // Keeps the stroke colour's RGB and replaces only its alpha with the animated fraction (0
        // to 1), so a red stroke at 0.5 stays red at roughly half opacity.
        int currentStrokeColor = ColorUtils.setAlphaComponent(getStrokeColor(), currentAlpha);
        setStrokeColor(currentStrokeColor);
    }

    @Override
    public void backup() {
        // do nothing, there is no state to back up for polygon
    }

    public boolean contains(LatLng latLng) {
        // The point-in-polygon test is left entirely to the wrapper's contains3.
        return wrapper.contains3(latLng);
    }

    @Nullable
    @Override
    public ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        if (type == null) {
            return null;
        }
        // Every type except TYPE_ALPHA returns null, including the scale, rotate and translate
        // types that Marker animates.
        switch (type) {
            case TYPE_ALPHA:
                return animation -> alphaUpdateCallback(animation);
            default:
                return null;
        }
    }

    @ColorInt
    public int getFillColor() {
        return wrapper.getFillColor();
    }

    public List<List<LatLng>> getHoles() {
        return wrapper.getHoles();
    }

    @Override
    public String getId() {
        return wrapper.getId();
    }

    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_POLYGON;
    }

    public List<LatLng> getPoints() {
        return wrapper.getPoints();
    }

    @ColorInt
    public int getStrokeColor() {
        return wrapper.getStrokeColor();
    }

    @Nonnegative
    public float getStrokeWidth() {
        return wrapper.getStrokeWidth();
    }

    public float getZIndex() {
        return wrapper.getZIndex();
    }

    @Override
    public boolean isValidateAnimation(@NonNull HLAnimation.Type type) {
        // The parameter is annotated non-null, but a null still compares unequal here and returns
        // false.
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

    public void setFillColor(@ColorInt int fillColor) {
        wrapper.setFillColor(fillColor);
    }

    public void setHoles(@Nonnull List<? extends List<LatLng>> holes) {
        // Each inner list describes one hole. The list reaches the wrapper without a null check,
        // unlike Polyline.setPoints.
        wrapper.setHoles(holes);
    }

    public void setPoints(@Nonnull List<LatLng> points) {
        wrapper.setPoints(points);
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        wrapper.setStrokeColor(strokeColor);
    }

    public void setStrokeWidth(@Nonnegative float strokeWidth) {
        wrapper.setStrokeWidth(strokeWidth);
    }

    public void setVisible(boolean visible) {
        wrapper.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        wrapper.setZIndex(zIndex);
    }
}
