// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.core;

import android.location.Location;

import com.amap.api.location.AMapLocation;

/** A fix's error code and text (0 for a plain Android fix). */
public class H5MapLocation {
    public static int getErrorCode(Location location) {
        return location instanceof AMapLocation ? ((AMapLocation) location).getErrorCode() : 0;
    }

    public static String getErrorInfo(Location location) {
        return location instanceof AMapLocation ? ((AMapLocation) location).getErrorInfo() : "";
    }
}
