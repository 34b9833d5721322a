package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class MapExecuteImpl$5 implements AMap.OnCameraChangeListener {
    public final MapExecuteImpl executeImpl;

    public MapExecuteImpl$5(MapExecuteImpl executeImpl) {
        this.executeImpl = executeImpl;
    }

    /**
     * Intermediate camera moves are ignored; only a finished move notifies the execute.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.executeImpl.cameraChangeExecute.onCameraChanged();
    }
}
