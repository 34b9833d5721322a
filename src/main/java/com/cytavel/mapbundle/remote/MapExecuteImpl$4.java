package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class MapExecuteImpl$4 implements AMap.OnInfoWindowClickListener {
    public final MapExecuteImpl executeImpl;

    public MapExecuteImpl$4(MapExecuteImpl executeImpl) {
        this.executeImpl = executeImpl;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Null when the execute does not implement the info window listener, so such clicks are
        // dropped.
        if (MapExecuteImpl.getInfoWindowClickListener(this.executeImpl) != null) {
            MapExecuteImpl.getInfoWindowClickListener(this.executeImpl).onInfoWindowClick(marker);
        }
    }
}
