package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.model.LatLng;

/**
 * Holds the target LatLng and map, and does nothing on finish or cancel.
 */
final class MapHelper$2 implements CancelableCallback {
    public final LatLng val$latLng;
    public final AMap val$map;

    public MapHelper$2(LatLng latLng, AMap aMap) {
        this.val$latLng = latLng;
        this.val$map = aMap;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}
