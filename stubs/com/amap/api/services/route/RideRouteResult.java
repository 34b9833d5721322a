// Stand-in for the AMap search SDK (not served): the ride routes found for a query.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult extends RouteResult {
    private List<RidePath> paths = new ArrayList<>();
    private RouteSearch.RideRouteQuery rideQuery;

    public List<RidePath> getPaths() { return paths; }
    public void setPaths(List<RidePath> paths) { this.paths = paths; }
    public RouteSearch.RideRouteQuery getRideQuery() { return rideQuery; }
    public void setRideQuery(RouteSearch.RideRouteQuery q) { rideQuery = q; }
}
