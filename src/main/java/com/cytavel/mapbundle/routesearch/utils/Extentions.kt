/*
 * Converts an optional route point to the map SDK's LatLonPoint, returning (0.0, 0.0) for null
 * instead of null.
 */
package com.cytavel.mapbundle.routesearch.utils

import com.amap.api.services.core.LatLonPoint
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint

internal fun RouteSearchPoint?.toLatLonPoint(): LatLonPoint {
    return if (this != null) LatLonPoint(this.latitude, this.longitude)
    else LatLonPoint(0.0, 0.0)
}
