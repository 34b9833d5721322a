// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

/** A mini program's map, over an AMap. */
public class RVAMap {
    private final AMap map;

    public RVAMap(AMap map) {
        this.map = map;
    }

    public void animateCamera(RVCameraUpdateFactory.RVCameraUpdate update) {
        map.animateCamera(update.update);
    }

    public void moveCamera(RVCameraUpdateFactory.RVCameraUpdate update) {
        map.moveCamera(update.update);
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public AMap getSDKNode() {
        return map;
    }
}
