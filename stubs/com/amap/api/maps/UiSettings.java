// Stand-in for the AMap SDK (not served): the map's control and gesture switches.
package com.amap.api.maps;

public final class UiSettings {
    boolean zoomControls = true, rotateGestures = true, myLocationButton, scaleControls, compass;
    boolean zoomGestures = true, scrollGestures = true, tiltGestures = true;
    int logoPosition;

    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setRotateGesturesEnabled(boolean b) { rotateGestures = b; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setScaleControlsEnabled(boolean b) { scaleControls = b; }
    public void setCompassEnabled(boolean b) { compass = b; }
    public void setZoomGesturesEnabled(boolean b) { zoomGestures = b; }
    public void setScrollGesturesEnabled(boolean b) { scrollGestures = b; }
    public void setTiltGesturesEnabled(boolean b) { tiltGestures = b; }
    public void setAllGesturesEnabled(boolean b) { zoomGestures = scrollGestures = tiltGestures = rotateGestures = b; }
    public void setLogoPosition(int p) { logoPosition = p; }
}
