// Stand-in for the AMap search SDK (not served): one leg of a drive route.
package com.amap.api.services.route;

public class DriveStep extends RouteStep {
}
