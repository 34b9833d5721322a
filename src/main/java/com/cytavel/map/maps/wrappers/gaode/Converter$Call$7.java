package com.cytavel.map.maps.wrappers.gaode;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.interfaces.IAdaptor;

/**
 * Forwards Gaode drag start, move and end to the HLMap listener, each with the HLMap marker
 * matching the dragged Gaode marker.
 */
final class Converter$Call$7 implements AMap.OnMarkerDragListener {
    public final HLMap.OnMarkerDragListener markerDragListener;

    public Converter$Call$7(final HLMap.OnMarkerDragListener markerDragListener) {
        this.markerDragListener = markerDragListener;
    }

    @Override
    public void onMarkerDrag(final Marker marker) {
        IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
        // An unregistered Gaode marker gets a new MarkerWrapper that registers itself, so the
        // listener never receives a null marker. A wrapper without an overlay still fails
        // checkNotNull with NullPointerException.
        if (wrapper == null) {
            Log.e("HLMap", "[onMarkerDrag] Wrapper not found, one will be created.");
            wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker))
                    .getWrapper();
        }
        markerDragListener.onMarkerDrag(
                (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
    }

    @Override
    public void onMarkerDragEnd(final Marker marker) {
        IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
        // Same fallback as onMarkerDrag.
        if (wrapper == null) {
            Log.e("HLMap", "[onMarkerDragEnd] Wrapper not found, one will be created.");
            wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
        }
        markerDragListener.onMarkerDragEnd(
                (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
    }

    @Override
    public void onMarkerDragStart(final Marker marker) {
        IAdaptor wrapper = (MarkerWrapper) BaseWrapper.queryWrapper(marker);
        // Same fallback as onMarkerDrag.
        if (wrapper == null) {
            Log.e("HLMap", "[onMarkerDragStart] Wrapper not found, one will be created.");
            wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
        }
        markerDragListener.onMarkerDragStart(
                (com.cytavel.map.maps.model.Marker) Preconditions.checkNotNull(wrapper.getOverlay()));
    }
}
