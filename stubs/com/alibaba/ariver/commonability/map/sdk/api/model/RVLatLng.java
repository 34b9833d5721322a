// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.amap.api.maps.model.LatLng;

/** A point on a mini program's map. */
public class RVLatLng {
    private final LatLng latLng;

    public RVLatLng(RVAMap map, double latitude, double longitude) {
        latLng = new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latLng.latitude;
    }

    public double getLongitude() {
        return latLng.longitude;
    }

    public LatLng getSDKNode() {
        return latLng;
    }
}
