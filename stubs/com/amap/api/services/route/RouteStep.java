// Stand-in for the AMap search SDK (not served): one leg of a route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {
    private List<LatLonPoint> polyline = new ArrayList<>();
    private String instruction, road, action, orientation;
    private float distance, duration;

    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
    public String getInstruction() { return instruction; }
    public void setInstruction(String v) { instruction = v; }
    public String getRoad() { return road; }
    public void setRoad(String v) { road = v; }
    public String getAction() { return action; }
    public void setAction(String v) { action = v; }
    public String getOrientation() { return orientation; }
    public void setOrientation(String v) { orientation = v; }
    public float getDistance() { return distance; }
    public void setDistance(float v) { distance = v; }
    public float getDuration() { return duration; }
    public void setDuration(float v) { duration = v; }
}
