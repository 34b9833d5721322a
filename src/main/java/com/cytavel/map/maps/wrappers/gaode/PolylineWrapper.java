/*
 * Exposes an AMap polyline through the HLMap IPolyline interface, forwarding each property to the
 * delegate. Converter translates points, options and texture lists between the libraries, and
 * single textures are unwrapped to the AMap BitmapDescriptor held by the HLMap descriptor's
 * wrapper. As in the polygon wrapper, the constructor registers the wrapper and remove()
 * unregisters it right after removing the AMap polyline.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.interfaces.IPolyline;
import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polyline;
import com.cytavel.map.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PolylineWrapper extends BaseWrapper<Polyline, com.amap.api.maps.model.Polyline>
        implements IPolyline {

    public PolylineWrapper(@Nonnull com.amap.api.maps.model.Polyline polyline) {
        super(polyline);
        registerWrapper();
    }

    @Override
    public void setColors(@Nullable List<Integer> colorValues) {
        // The list goes unchanged to AMap's setCustomTextureIndex, and nothing here converts or
        // validates the values.
        getDelegate().setCustomTextureIndex(colorValues);
    }

    @Override
    public int getColor() {
        return getDelegate().getColor();
    }

    @Override
    @Nonnull
    public String getId() {
        return getDelegate().getId();
    }

    @Override
    public PolylineOptions getOptions() {
        // A new HLMap PolylineOptions is built from the delegate's current options on every call,
        // so it reflects changes made through the setters.
        return Converter.Opt.fromAmapPolylineOptions(getDelegate().getOptions());
    }

    @Nonnull
    @Override
    public List<LatLng> getPoints() {
        return Converter.Conv.fromAmapLatLngs(getDelegate().getPoints());
    }

    @Override
    public float getWidth() {
        return getDelegate().getWidth();
    }

    @Override
    public float getZIndex() {
        return getDelegate().getZIndex();
    }

    @Override
    public boolean isDottedLine() {
        return getDelegate().isDottedLine();
    }

    @Override
    public void setTexture(@Nullable BitmapDescriptor texture) {
        // Null clears the custom texture. Otherwise, the HLMap descriptor's wrapper supplies the
        // AMap BitmapDescriptor it holds.
        if (texture == null) {
            getDelegate().setCustomTexture(null);
        } else {
            getDelegate().setCustomTexture(texture.getWrapper().getDelegate());
        }
    }

    @Override
    public boolean isVisible() {
        return getDelegate().isVisible();
    }

    @Override
    public void setAlpha(@Nonnegative float alpha) {
        // The value goes directly to AMap's setTransparency without any rescaling or range check
        // here.
        getDelegate().setTransparency(alpha);
    }

    @Override
    public void setGeodesic(boolean geodesic) {
        getDelegate().setGeodesic(geodesic);
    }

    @Override
    public void remove() {
        getDelegate().remove();
        unregisterWrapper();
    }

    @Override
    public boolean isGeodesic() {
        return getDelegate().isGeodesic();
    }

    @Override
    public void setDottedLine(boolean useDottedLine) {
        getDelegate().setDottedLine(useDottedLine);
    }

    @Override
    public void setPoints(@Nonnull List<LatLng> points) {
        // Unlike the polygon wrapper, there is no explicit null check. Conversion is left entirely
        // to Converter.Conv, and its list replaces the delegate's points.
        ArrayList<com.amap.api.maps.model.LatLng> latLngList = Converter.Conv.toAmapLatLngs(points);
        getDelegate().setPoints(latLngList);
    }

    @Override
    public void setVisible(boolean visible) {
        getDelegate().setVisible(visible);
    }

    @Override
    public void setWidth(float width) {
        getDelegate().setWidth(width);
    }

    @Override
    public void setZIndex(float zIndex) {
        getDelegate().setZIndex(zIndex);
    }

    @Override
    public void setTextures(@Nullable List<BitmapDescriptor> textures) {
        // The possibly null list goes straight to the converter, whose result replaces the
        // delegate's custom texture list.
        ArrayList<com.amap.api.maps.model.BitmapDescriptor> bitmapDescriptorList =
                Converter.Conv.toAmapBitmapDescriptors(textures);
        getDelegate().setCustomTextureList(bitmapDescriptorList);
    }

    @Override
    public void setColor(int color) {
        getDelegate().setColor(color);
    }
}
