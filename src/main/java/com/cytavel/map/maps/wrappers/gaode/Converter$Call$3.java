package com.cytavel.map.maps.wrappers.gaode;

import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.interfaces.IAdaptor;

/**
 * Bridges Gaode info-window requests to the HLMap adapter, handing it the HLMap marker that
 * matches each Gaode marker.
 */
final class Converter$Call$3 implements AMap.InfoWindowAdapter {
    public final HLMap.InfoWindowAdapter infoWindowAdapter;

    public Converter$Call$3(final HLMap.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
        // A Gaode marker with no registered wrapper gets a new HLMap Marker around a new
        // MarkerWrapper. That wrapper registers itself, so the adapter never receives a null
        // marker and later lookups for this marker find it.
        if (wrapper == null) {
            Log.e("HLMap", "[getInfoContents] Wrapper not found, one will be created.");
            wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).
                    getWrapper();
        }
        // checkNotNull throws NullPointerException if the wrapper has no overlay attached.
        return this.infoWindowAdapter.getInfoContents(
                (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay
                ()));
    }

    @Override
    public View getInfoWindow(final Marker target) {

        IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(target);
        // Same fallback as getInfoContents: an unregistered marker gets a new, self-registering
        // wrapper.
        if (wrapper == null) {
            Log.e("HLMap", "[getInfoWindow] Wrapper not found, one will be created.");
            wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(target)).getWrapper();
        }
        return this.infoWindowAdapter.getInfoWindow(
                (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
    }
}
