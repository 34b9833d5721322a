/*
 * Adapts an SDK circle to the ICircle interface. Fill, stroke, radius, z-index and visibility are
 * forwarded unchanged. Centre points, containment points and the dotted-line type go through
 * Converter in each direction, so callers only see this library's types. The constructor registers
 * the wrapper in the shared delegate map, and remove takes the circle off the map before
 * unregistering it.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.interfaces.ICircle;
import com.cytavel.map.maps.model.Circle;
import com.cytavel.map.maps.model.DottedLineType;
import com.cytavel.map.maps.model.LatLng;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CircleWrapper extends BaseWrapper<Circle, com.amap.api.maps.model.Circle> implements ICircle {

    public CircleWrapper(@Nonnull com.amap.api.maps.model.Circle delegate) {
        super(delegate);
        // Throws IllegalStateException if this SDK circle was already wrapped and registered.
        registerWrapper();
    }

    @Override
    public DottedLineType getStrokeDottedLineType() {
        // The SDK dotted-line value is translated back into this library's DottedLineType.
        return Converter.Enum.toDottedLineType(this.getDelegate().getStrokeDottedLineType());
    }

    @Override
    public int getFillColor() {
        return this.getDelegate().getFillColor();
    }

    @Override
    public boolean contains(@Nullable LatLng latLng) {
        // The point is converted to the SDK LatLng type before the SDK circle tests it.
        return this.getDelegate().contains(Converter.Attr.toGaodeLatLng(latLng));
    }

    @Override
    public String getId() {
        return this.getDelegate().getId();
    }

    @Override
    public double getRadius() {
        return this.getDelegate().getRadius();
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
    public void setStrokeDottedLineType(@Nullable DottedLineType r) {
        // The value is converted with fromDottedLineType before it reaches the SDK.
        this.getDelegate().setStrokeDottedLineType(Converter.Enum.fromDottedLineType(r));
    }

    @Override
    public void setRadius(double radius) {
        // The radius is passed as is, in whatever unit the SDK circle uses, with no range check.
        this.getDelegate().setRadius(radius);
    }

    @Override
    public LatLng getCenter() {
        // Converting the result keeps SDK LatLng objects from reaching callers.
        return Converter.Attr.fromGaodeLatLng(this.getDelegate().getCenter());
    }

    @Override
    public void remove() {
        this.getDelegate().remove();
        // The order mirrors ArcWrapper: the SDK removal happens first, then the lookup entry is
        // dropped so the delegate can be registered again.
        this.unregisterWrapper();
    }

    @Override
    public void setFillColor(int color) {
        this.getDelegate().setFillColor(color);
    }

    @Override
    public void setStrokeColor(int color) {
        this.getDelegate().setStrokeColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        this.getDelegate().setStrokeWidth(width);
    }

    @Override
    public void setVisible(boolean visible) {
        this.getDelegate().setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        this.getDelegate().setZIndex(zIndex);
    }

    @Override
    public void setCenter(@Nonnull LatLng center) {
        // Null is rejected here rather than passed to the converter, unlike contains.
        Preconditions.checkNotNull(center, "center不能为null。");

        // The checked centre is converted into an SDK LatLng before it is applied.
        this.getDelegate().setCenter(Converter.Attr.toGaodeLatLng(center));
    }
}
