// Stand-in for the AMap search SDK (not served): one leg of a walk route.
package com.amap.api.services.route;

public class WalkStep extends RouteStep {
}
