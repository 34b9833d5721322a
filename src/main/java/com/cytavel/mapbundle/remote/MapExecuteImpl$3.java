package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class MapExecuteImpl$3 implements AMap.OnMarkerClickListener {
    public final MapExecuteImpl executeImpl;

    public MapExecuteImpl$3(MapExecuteImpl executeImpl) {
        this.executeImpl = executeImpl;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The delegate's return value is ignored; it may be the same object as the execute below.
        if (MapExecuteImpl.getMarkerClickListener(this.executeImpl) != null) {
            MapExecuteImpl.getMarkerClickListener(this.executeImpl).onMarkerClick(marker);
        }
        Object object = marker.getObject();
        // Only markers carrying an object reach the execute.
        if (object != null) {
            this.executeImpl.markerClickExecute.onMarkerItemClick(marker.getTitle(), object);
        }
        // True marks the click as handled, so the map's default marker behaviour does not run.
        return true;
    }
}
