// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;

public class RVCameraUpdateFactory {
    public static RVCameraUpdate newLatLng(RVLatLng latLng) {
        return new RVCameraUpdate(CameraUpdateFactory.newLatLng(latLng.getSDKNode()));
    }

    public static RVCameraUpdate newLatLngZoom(RVLatLng latLng, float zoom) {
        return new RVCameraUpdate(CameraUpdateFactory.newLatLngZoom(latLng.getSDKNode(), zoom));
    }

    /** A camera move for a mini program's map. */
    public static class RVCameraUpdate {
        final CameraUpdate update;

        RVCameraUpdate(CameraUpdate update) {
            this.update = update;
        }
    }
}
