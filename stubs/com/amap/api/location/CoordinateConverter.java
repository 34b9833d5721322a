// Stand-in for the AMap location SDK (not served): whether a point lies where the AMap data
// covers (mainland China and nearby, taken as its bounding box).
package com.amap.api.location;

public class CoordinateConverter {
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }
}
