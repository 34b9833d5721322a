// Stand-in for the AMap SDK (not served): the settings a map view is created with.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class AMapOptions {
    CameraPosition camera;
    boolean zoomControlsEnabled = true, zoomGesturesEnabled = true, scrollGesturesEnabled = true;
    boolean rotateGesturesEnabled = true, tiltGesturesEnabled = true, compassEnabled, scaleControlsEnabled;
    int logoPosition, mapType = 1;

    public AMapOptions camera(CameraPosition c) { camera = c; return this; }
    public AMapOptions zoomControlsEnabled(boolean b) { zoomControlsEnabled = b; return this; }
    public AMapOptions zoomGesturesEnabled(boolean b) { zoomGesturesEnabled = b; return this; }
    public AMapOptions scrollGesturesEnabled(boolean b) { scrollGesturesEnabled = b; return this; }
    public AMapOptions rotateGesturesEnabled(boolean b) { rotateGesturesEnabled = b; return this; }
    public AMapOptions tiltGesturesEnabled(boolean b) { tiltGesturesEnabled = b; return this; }
    public AMapOptions compassEnabled(boolean b) { compassEnabled = b; return this; }
    public AMapOptions scaleControlsEnabled(boolean b) { scaleControlsEnabled = b; return this; }
    public AMapOptions logoPosition(int p) { logoPosition = p; return this; }
    public AMapOptions mapType(int t) { mapType = t; return this; }
    public CameraPosition getCamera() { return camera; }
    public int getMapType() { return mapType; }
}
