/*
 * Adapts an AMap marker to the IMarker interface by forwarding each call to the wrapped marker.
 * Positions and icon lists are converted through Converter, and BitmapDescriptorWrapper icons are
 * unwrapped to their AMap descriptors. The constructor calls registerWrapper, and both destroy and
 * remove call unregisterWrapper after acting on the marker. Anchor names differ between the two
 * APIs: X and Y here correspond to AMap's U and V.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.interfaces.IMarker;
import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Marker;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MarkerWrapper extends BaseWrapper<Marker, com.amap.api.maps.model.Marker>
        implements IMarker {
    public MarkerWrapper(@Nonnull com.amap.api.maps.model.Marker overlay) {
        super(overlay);

        registerWrapper();
    }

    @Override
    public float getAnchorY() {
        // Y is read from AMap's vertical anchor V.
        return getDelegate().getAnchorV();
    }

    @Override
    public float getAlpha() {
        return getDelegate().getAlpha();
    }

    @Override
    public float getAnchorX() {
        // X is read from AMap's horizontal anchor U.
        return getDelegate().getAnchorU();
    }

    @Override
    public boolean isRemoved() {
        return getDelegate().isRemoved();
    }

    @Override
    public void setDraggable(boolean enable) {
        getDelegate().setDraggable(enable);
    }

    @Override
    public boolean isInfoWindowEnabled() {
        // Maps IMarker's "Enabled" spelling onto AMap's isInfoWindowEnable.
        return getDelegate().isInfoWindowEnable();
    }

    @Override
    public void setFlat(boolean flat) {
        getDelegate().setFlat(flat);
    }

    @Override
    public void setToTop() {
        getDelegate().setToTop();
    }

    @Override
    public void setAlpha(float alpha) {
        getDelegate().setAlpha(alpha);
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        // Values pass through unchanged in U-then-V order, so they read back through getAnchorX
        // and getAnchorY.
        getDelegate().setAnchor(anchorU, anchorV);
    }

    @Override
    public void setIcon(@Nullable BitmapDescriptorWrapper icon) {
        // A null icon is forwarded as null, since unwrapping it would throw.
        if (icon == null) {
            getDelegate().setIcon(null);
        } else {
            getDelegate().setIcon(icon.getDelegate());
        }
    }

    @Override
    @Nullable
    public ArrayList<BitmapDescriptor> getIcons() {
        // Converts AMap's descriptor list back to library descriptors; the result may be null.
        return Converter.Conv.fromGaodeBitmapDescriptors(getDelegate().getIcons());
    }

    @Override
    public void setIcons(@Nullable ArrayList<BitmapDescriptorWrapper> icons) {
        if (icons != null) {
            // Unwraps each icon into a new list sized to the input, keeping order. A null entry
            // throws NullPointerException at getDelegate before AMap is called.
            ArrayList<com.amap.api.maps.model.BitmapDescriptor> bitmaps = new ArrayList<>(icons.size());
            for (BitmapDescriptorWrapper icon : icons) {
                bitmaps.add(icon.getDelegate());
            }
            getDelegate().setIcons(bitmaps);
        } else {
            // A null list is forwarded as null rather than as an empty list.
            getDelegate().setIcons(null);
        }
    }

    @Override
    public boolean isClickable() {
        return getDelegate().isClickable();
    }

    @Override
    public void setInfoWindowEnabled(boolean enable) {
        getDelegate().setInfoWindowEnable(enable);
    }

    @Override
    public boolean isDraggable() {
        return getDelegate().isDraggable();
    }

    @Override
    public void setPosition(@Nonnull LatLng position) {
        // The position is converted to AMap's LatLng on every call, with no caching on this side.
        getDelegate().setPosition(Converter.Attr.toGaodeLatLng(position));
    }

    @Override
    public int getPeriod() {
        return getDelegate().getPeriod();
    }

    @Override
    public void setPeriod(int period) {
        // AMap interprets the period; no range check is made here.
        getDelegate().setPeriod(period);
    }

    @Override
    public boolean isFlat() {
        return getDelegate().isFlat();
    }

    @Override
    public void setClickable(boolean enable) {
        getDelegate().setClickable(enable);
    }

    @Override
    public boolean isPerspective() {
        return getDelegate().isPerspective();
    }

    @Override
    public void destroy() {
        // Unregistering comes after the marker call, so if destroy throws, the wrapper stays
        // registered.
        getDelegate().destroy();

        unregisterWrapper();
    }

    @Override
    @Nullable
    public String getId() {
        return getDelegate().getId();
    }

    @Override
    @Nullable
    public Object getObject() {
        return getDelegate().getObject();
    }

    @Override
    @Nonnull
    public LatLng getPosition() {
        // Converted from AMap's current position on each call.
        return Converter.Attr.fromGaodeLatLng(getDelegate().getPosition());
    }

    @Override
    public float getRotateAngle() {
        return getDelegate().getRotateAngle();
    }

    @Override
    @Nullable
    public String getSnippet() {
        return getDelegate().getSnippet();
    }

    @Override
    @Nullable
    public String getTitle() {
        return getDelegate().getTitle();
    }

    @Override
    public float getZIndex() {
        return getDelegate().getZIndex();
    }

    @Override
    public void hideInfoWindow() {
        getDelegate().hideInfoWindow();
    }

    @Override
    public boolean isInfoWindowShown() {
        return getDelegate().isInfoWindowShown();
    }

    @Override
    public boolean isVisible() {
        return getDelegate().isVisible();
    }

    @Override
    public void remove() {
        // Like destroy, this unregisters only after the marker call succeeds.
        getDelegate().remove();

        unregisterWrapper();
    }

    @Override
    public void setObject(@Nullable Object object) {
        // Stores any caller object on the AMap marker, read back by getObject.
        getDelegate().setObject(object);
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        // x and y are screen pixels passed straight to AMap; no LatLng conversion happens here.
        getDelegate().setPositionByPixels(x, y);
    }

    @Override
    public void setRotateAngle(float r) {
        getDelegate().setRotateAngle(r);
    }

    @Override
    public void setSnippet(@Nullable String snippet) {
        getDelegate().setSnippet(snippet);
    }

    @Override
    public void setTitle(@Nullable String title) {
        getDelegate().setTitle(title);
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
    public void showInfoWindow() {
        getDelegate().showInfoWindow();
    }
}
