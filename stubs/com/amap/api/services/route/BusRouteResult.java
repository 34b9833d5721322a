// Stand-in for the AMap search SDK (not served): the transit routes found for a query (none here).
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
}
