package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.cytavel.map.maps.HLMap;

/**
 * Forwards both Gaode camera events to the HLMap listener, converting each CameraPosition with
 * Converter.Attr first.
 */
final class Converter$Call$4 implements AMap.OnCameraChangeListener {
    public final HLMap.OnCameraChangeListener listener;

    public Converter$Call$4(final HLMap.OnCameraChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        listener.onCameraChange(Converter.Attr.fromGaodeCameraPosition(cameraPosition));
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        listener.onCameraChangeFinish(Converter.Attr.fromGaodeCameraPosition(cameraPosition));
    }
}
