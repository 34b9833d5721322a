// Stand-in for the AMap SDK (not served): a hole cut out of a polygon.
package com.amap.api.maps.model;

public abstract class BaseHoleOptions {
}
