/*
 * Adapts an AMap heat map layer to the IHeatMapLayer interface by forwarding each call to the
 * wrapped layer. Coordinates, items and options pass through Converter on the way in and out. The
 * constructor calls registerWrapper, and destroy calls unregisterWrapper only after destroying the
 * layer. Equality and hash code follow the wrapped layer, so two wrappers around the same layer
 * compare equal.
 */
package com.cytavel.map.maps.wrappers.gaode;

import androidx.annotation.NonNull;

import com.cytavel.map.maps.interfaces.IHeatMapLayer;
import com.cytavel.map.maps.model.HeatMapItem;
import com.cytavel.map.maps.model.HeatMapLayer;
import com.cytavel.map.maps.model.HeatMapLayerOptions;
import com.cytavel.map.maps.model.LatLng;

import java.util.Objects;

import javax.annotation.Nonnull;

public class HeatMapLayerWrapper
        extends BaseWrapper<HeatMapLayer, com.amap.api.maps.model.HeatMapLayer>
        implements IHeatMapLayer {
    public HeatMapLayerWrapper(@NonNull com.amap.api.maps.model.HeatMapLayer overlay) {
        super(overlay);

        registerWrapper();
    }

    @Override
    public void destroy() {
        getDelegate().destroy();

        unregisterWrapper();
    }

    @Override
    public boolean equals(Object overlay) {
        if (overlay == this) return true;
        if (!(overlay instanceof HeatMapLayerWrapper)) return false;

        return getDelegate().equals(((HeatMapLayerWrapper) overlay).getDelegate());
    }

    @Override
    public HeatMapItem getHeatMapItem(@Nonnull LatLng latLng) {
        // Rejects a null point here with NullPointerException, before any conversion or SDK call
        // is made.
        Objects.requireNonNull(latLng);
        return Converter.Attr.fromGaodeHeatMapItem(
                getDelegate().getHeatMapItem(Converter.Attr.toGaodeLatLng(latLng)));
    }

    @Override
    public String getId() {
        return getDelegate().getId();
    }

    @Override
    public HeatMapLayerOptions getOptions() {
        HeatMapLayerOptions ret = Converter.Opt
                .fromGaodeHeatMapLayerOptions(getDelegate().getOptions());
        // A null conversion result stays null; otherwise the caller gets a clone, so changing it
        // does not touch the converted instance.
        return ret == null ? null : ret.clone();
    }

    @Override
    public float getZIndex() {
        return getDelegate().getZIndex();
    }

    @Override
    public int hashCode() {
        return getDelegate().hashCode();
    }

    @Override
    public boolean isVisible() {
        return getDelegate().isVisible();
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
    public void setOptions(HeatMapLayerOptions options) {
        if (options == null) {
            // A null is forwarded unchanged instead of being converted.
            getDelegate().setOptions(null);
        } else {
            // Converts a clone rather than the caller's instance, so the caller's options object
            // is only read.
            getDelegate().setOptions(Converter.Opt.toGaodeHeatMapLayerOptions(options.clone()));
        }
    }
}
