/*
 * Marker adapts a platform marker handle (IMarker) to the overlay model. Nearly every getter and
 * setter forwards straight to the inherited wrapper field, so the handle holds all live state. The
 * one piece of state kept here is mBackup, a MarkerOptions snapshot that backup() fills from the
 * current values. Animations drive the marker through listeners from generateUpdateListener; on
 * each frame a listener reads the ValueAnimator's current value and passes it to the matching
 * setter. The scale listener reads its source icon from mBackup, so backup() has to run before a
 * scale animation starts.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.interfaces.IMarker;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorWrapper;

import java.util.ArrayList;
import java.util.Objects;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class Marker extends BasePointOverlay<Marker, IMarker> {

    /**
     * Written only by backup() and null until then. Scale frames read the original icon from it,
     * so each frame scales the untouched bitmap rather than the previous frame's result.
     */
    private MarkerOptions mBackup;

    public Marker(@Nonnull IMarker marker) {
        // requireNonNull fails at construction, so the forwarding methods below can use the
        // wrapper without a null check.
        super(Objects.requireNonNull(marker));
    }

    private void alphaUpdateCallback(ValueAnimator animation) {
        // The cast assumes the animator was built with float values; any other value type throws
        // ClassCastException on the first frame.
        float alpha = (float) animation.getAnimatedValue();
        setAlpha(alpha);
    }

    private void rotateUpdateCallback(ValueAnimator animation) {
        float degree = (float) animation.getAnimatedValue();
        setRotateAngle(degree);
    }

    private void scaleUpdateCallback(ValueAnimator animation) {
        // Reading from the snapshot rather than the live icon applies each fraction to the
        // original size. A null mBackup at this point throws NullPointerException, and a snapshot
        // with no icon makes the frame a no-op.
        BitmapDescriptor bitmapDescriptor = mBackup.getIcon();
        if (bitmapDescriptor != null) {
            float fraction = (float) animation.getAnimatedValue();
            // The int cast truncates. A 45x61 icon at fraction 0.5 becomes 22x30.
            // Bitmap.createScaledBitmap rejects zero widths and heights, so both sides are kept at
            // least 1 pixel.
            int width = Math.max(1, (int) (fraction * bitmapDescriptor.getBitmap().getWidth()));
            int height = Math.max(1, (int) (fraction * bitmapDescriptor.getBitmap().getHeight()));
            // Passing false selects unfiltered scaling, and a fresh bitmap is created on every
            // frame.
            BitmapDescriptor newIcon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmapDescriptor
                    .getBitmap(), width, height, false));

            setIcon(newIcon);
        }
    }

    private void translateUpdateCallback(ValueAnimator animation) {
        // ValueAnimator yields LatLng values only when it is built with ofObject and an evaluator;
        // a float-valued animator fails this cast.
        LatLng position = (LatLng) animation.getAnimatedValue();
        setPosition(position);
    }

    @Override
    public void backup() {
        // Each call replaces any earlier snapshot.
        mBackup = new MarkerOptions();
        ArrayList<BitmapDescriptor> backupIcons = getIcons();
        if (backupIcons == null) {
            // 列表没有值时，说明是默认的 期望的需求
            backupIcons = new ArrayList<>(1);
            backupIcons.add(BitmapDescriptorFactory.defaultMarker());
        }
        // Records the marker's properties as they are now so an animation can start from them;
        // later changes to the marker are not tracked.
        mBackup.alpha(getAlpha())
                .period(getPeriod())
                .position(getPosition())
                .rotateAngle(getRotateAngle())
                .snippet(getSnippet())
                .title(getTitle())
                .zIndex(getZIndex())
                .visible(isVisible())
                .setFlat(isFlat())
                .infoWindowEnable(isInfoWindowEnable())
                .anchor(getAnchorU(), getAnchorV())
                .icons(backupIcons);
    }

    @Override
    public void destroy() {
        wrapper.destroy();
    }

    @Nullable
    @Override
    public ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
        // A null type yields no listener, which matches isValidateAnimation returning false.
        if (type == null) {
            return null;
        }
        // TYPE_SET passes isValidateAnimation but has no case here, so it reaches the null return
        // below, like every other unlisted type.
        switch (type) {
            case TYPE_SCALE:
                return animation -> scaleUpdateCallback(animation);
            case TYPE_ALPHA:
                return animation -> alphaUpdateCallback(animation);
            case TYPE_ROTATE:
                return animation -> rotateUpdateCallback(animation);
            case TYPE_TRANSLATE:
                return animation -> translateUpdateCallback(animation);
        }
        return null;
    }

    @Nonnegative
    public float getAlpha() {
        return wrapper.getAlpha();
    }

    public float getAnchorU() {
        return wrapper.getAnchorX();
    }

    public float getAnchorV() {
        return wrapper.getAnchorY();
    }

    @Nullable
    public ArrayList<BitmapDescriptor> getIcons() {
        return wrapper.getIcons();
    }

    @Nullable
    @Override
    public String getId() {
        return wrapper.getId();
    }

    @Nullable
    @Override
    public Object getObject() {
        return wrapper.getObject();
    }

    @Nonnull
    @Override
    public OverlayType getOverlayType() {
        return OverlayType.OVERLAY_TYPE_MARKER;
    }

    @Nonnegative
    public int getPeriod() {
        return wrapper.getPeriod();
    }

    @Nonnull
    @Override
    public LatLng getPosition() {
        return wrapper.getPosition();
    }

    @Override
    public float getRotateAngle() {
        return wrapper.getRotateAngle();
    }

    @Nullable
    @Override
    public String getSnippet() {
        return wrapper.getSnippet();
    }

    @Nullable
    @Override
    public String getTitle() {
        return wrapper.getTitle();
    }

    @Nonnull
    public IMarker getWrapper() {
        return wrapper;
    }

    public float getZIndex() {
        return wrapper.getZIndex();
    }

    public void hideInfoWindow() {
        wrapper.hideInfoWindow();
    }

    public boolean isClickable() {
        return wrapper.isClickable();
    }

    public boolean isDraggable() {
        return wrapper.isDraggable();
    }

    public boolean isFlat() {
        return wrapper.isFlat();
    }

    @Override
    public boolean isInfoWindowEnable() {
        return wrapper.isInfoWindowEnabled();
    }

    public boolean isInfoWindowShown() {
        return wrapper.isInfoWindowShown();
    }

    @Deprecated
    public boolean isPerspective() {
        return wrapper.isPerspective();
    }

    public boolean isRemoved() {
        return wrapper.isRemoved();
    }

    @Override
    public boolean isValidateAnimation(@Nullable HLAnimation.Type type) {
        if (type == null) {
            return false;
        }
        // Accepts the four types that generateUpdateListener handles, plus TYPE_SET.
        return type == HLAnimation.Type.TYPE_ALPHA
                || type == HLAnimation.Type.TYPE_ROTATE
                || type == HLAnimation.Type.TYPE_SCALE
                || type == HLAnimation.Type.TYPE_TRANSLATE
                || type == HLAnimation.Type.TYPE_SET;
    }

    @Override
    public boolean isVisible() {
        return wrapper.isVisible();
    }

    @Override
    public void remove() {
        wrapper.remove();
    }

    public void setAlpha(@Nonnegative float alpha) {
        wrapper.setAlpha(alpha);
    }

    public void setAnchor(float anchorU, float anchorV) {
        wrapper.setAnchor(anchorU, anchorV);
    }

    public void setClickable(boolean clickable) {
        wrapper.setClickable(clickable);
    }

    public void setDraggable(boolean draggable) {
        wrapper.setDraggable(draggable);
    }

    public void setFlat(boolean flat) {
        wrapper.setFlat(flat);
    }

    public void setIcon(@Nullable BitmapDescriptor newIcon) {
        // A null descriptor is forwarded to the wrapper as a null icon instead of being rejected.
        BitmapDescriptorWrapper wrapperIcon = null;
        if (newIcon != null) {
            wrapperIcon = newIcon.getWrapper();
        }
        wrapper.setIcon(wrapperIcon);
    }

    public void setIcons(@Nullable ArrayList<BitmapDescriptor> icons) {
        // Unwraps each descriptor into the platform type. A null list is passed on as null, and an
        // empty list becomes an empty wrapper list.
        ArrayList<BitmapDescriptorWrapper> wrappers = null;
        if (icons != null) {
            wrappers = new ArrayList<>(icons.size());
            for (BitmapDescriptor descriptor : icons) {
                wrappers.add(descriptor.getWrapper());
            }
        }
        wrapper.setIcons(wrappers);
    }

    public void setInfoWindowEnable(boolean infoWindowEnable) {
        wrapper.setInfoWindowEnabled(infoWindowEnable);
    }

    @Override
    public void setObject(@Nullable Object object) {
        wrapper.setObject(object);
    }

    public void setPeriod(@Nonnegative int period) {
        wrapper.setPeriod(period);
    }

    @Override
    public void setPosition(@Nonnull LatLng position) {
        // Guava throws NullPointerException before the wrapper sees a null position. Positions
        // from translateUpdateCallback also pass through this check.
        Preconditions.checkNotNull(position);
        wrapper.setPosition(position);
    }

    public void setPositionByPixels(int x, int y) {
        wrapper.setPositionByPixels(x, y);
    }

    @Override
    public void setRotateAngle(float rotateAngle) {
        wrapper.setRotateAngle(rotateAngle);
    }

    @Override
    public void setSnippet(@Nullable String snippet) {
        wrapper.setSnippet(snippet);
    }

    @Override
    public void setTitle(@Nullable String title) {
        wrapper.setTitle(title);
    }

    public void setToTop() {
        wrapper.setToTop();
    }

    @Override
    public void setVisible(boolean visible) {
        wrapper.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        wrapper.setZIndex(zIndex);
    }

    @Override
    public void showInfoWindow() {
        wrapper.showInfoWindow();
    }
}
