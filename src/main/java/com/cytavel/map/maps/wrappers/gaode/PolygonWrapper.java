/*
 * Exposes an AMap polygon through the HLMap IPolygon interface, converting points and holes
 * between the two libraries' model types with Converter on every read and write instead of caching
 * them. Getters build a new outer list from the delegate's current state on each call. Setters
 * convert the given list and replace the delegate's whole list. The constructor registers the
 * wrapper, and remove() unregisters it after the AMap polygon is removed, so those two calls
 * bracket the wrapper's life.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.model.BaseHoleOptions;
import com.amap.api.maps.model.PolygonHoleOptions;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.interfaces.IPolygon;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class PolygonWrapper
        extends BaseWrapper<Polygon, com.amap.api.maps.model.Polygon>
        implements IPolygon {
    public PolygonWrapper(@Nonnull com.amap.api.maps.model.Polygon polygon) {
        super(polygon);
        registerWrapper();
    }

    @Override
    public List<List<LatLng>> getHoles() {
        // Each hole must be a PolygonHoleOptions, because another BaseHoleOptions subtype makes
        // the cast below throw ClassCastException. Holes come back in the delegate's order.
        List<BaseHoleOptions> holeOptionsList = getDelegate().getHoleOptions();

        List<List<LatLng>> listList = new ArrayList<>(holeOptionsList.size());
        for (BaseHoleOptions baseHoleOptions : holeOptionsList) {
            listList.add(Converter.Opt.fromHoleOptions((PolygonHoleOptions) baseHoleOptions));
        }

        return listList;
    }

    @Override
    public int getFillColor() {
        return getDelegate().getFillColor();
    }

    @Override
    public boolean contains3(LatLng latLng) {
        // The HLMap point is converted to an AMap LatLng first, and AMap then performs the
        // containment test on the delegate's current shape.
        return getDelegate().contains(Converter.Attr.toGaodeLatLng(latLng));
    }

    @Override
    public void setHoles(@Nonnull List<? extends List<LatLng>> holes) {
        // A null list fails fast with NullPointerException carrying this message. The delegate's
        // holes are replaced as a whole, so an empty list hands AMap an empty hole list.
        Preconditions.checkNotNull(holes, "holes不能为null。");

        List<BaseHoleOptions> holeOptionsList = new ArrayList<>(holes.size());
        for (List<LatLng> item : holes) {
            holeOptionsList.add(Converter.Opt.toHoleOptions(item));
        }
        getDelegate().setHoleOptions(holeOptionsList);
    }

    @Override
    public String getId() {
        return getDelegate().getId();
    }

    @Override
    public List<LatLng> getPoints() {
        List<com.amap.api.maps.model.LatLng> latLngList = getDelegate().getPoints();

        List<LatLng> results = new ArrayList<>(latLngList.size());
        for (com.amap.api.maps.model.LatLng latLng : latLngList) {
            results.add(Converter.Attr.fromGaodeLatLng(latLng));
        }

        return results;
    }

    @Override
    public int getStrokeColor() {
        return getDelegate().getStrokeColor();
    }

    @Override
    public float getStrokeWidth() {
        return getDelegate().getStrokeWidth();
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
        // The delegate is removed before the wrapper is unregistered, so if the AMap call throws,
        // the wrapper stays registered.
        getDelegate().remove();
        unregisterWrapper();
    }

    @Override
    public void setFillColor(int fillColor) {
        getDelegate().setFillColor(fillColor);
    }

    @Override
    public void setPoints(@Nonnull List<LatLng> points) {
        // Same null rule as setHoles. Points are converted one by one, in order, and the
        // delegate's point list is replaced in a single call.
        Preconditions.checkNotNull(points, "points不能为null。");

        List<com.amap.api.maps.model.LatLng> latLngList = new ArrayList<>(points.size());
        for (LatLng hlLatLng : points) {
            latLngList.add(Converter.Attr.toGaodeLatLng(hlLatLng));
        }
        getDelegate().setPoints(latLngList);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        getDelegate().setStrokeColor(strokeColor);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        getDelegate().setStrokeWidth(strokeWidth);
    }

    @Override
    public void setVisible(boolean visible) {
        getDelegate().setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        getDelegate().setZIndex(zIndex);
    }
}
