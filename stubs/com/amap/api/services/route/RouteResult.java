// Stand-in for the AMap search SDK (not served): what every route search returns.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    private LatLonPoint startPos, targetPos;

    public LatLonPoint getStartPos() { return startPos; }
    public void setStartPos(LatLonPoint p) { startPos = p; }
    public LatLonPoint getTargetPos() { return targetPos; }
    public void setTargetPos(LatLonPoint p) { targetPos = p; }
}
