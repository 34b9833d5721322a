// Stand-in for the AMap search SDK (not served): one leg of a ride route.
package com.amap.api.services.route;

public class RideStep extends RouteStep {
}
