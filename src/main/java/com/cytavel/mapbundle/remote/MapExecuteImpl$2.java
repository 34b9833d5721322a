package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class MapExecuteImpl$2 implements AMap.OnMapClickListener {
    public final MapExecuteImpl executeImpl;

    public MapExecuteImpl$2(MapExecuteImpl executeImpl) {
        this.executeImpl = executeImpl;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map ends the session with result -1.
        this.executeImpl.dispatchResult(-1);
    }
}
