// Stand-in for the AMap search SDK (not served): the walking routes found for a query.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private List<WalkPath> paths = new ArrayList<>();
    private RouteSearch.WalkRouteQuery walkQuery;

    public List<WalkPath> getPaths() { return paths; }
    public void setPaths(List<WalkPath> paths) { this.paths = paths; }
    public RouteSearch.WalkRouteQuery getWalkQuery() { return walkQuery; }
    public void setWalkQuery(RouteSearch.WalkRouteQuery q) { walkQuery = q; }
}
