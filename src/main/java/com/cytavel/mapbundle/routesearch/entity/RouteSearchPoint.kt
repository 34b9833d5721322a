/*
 * Route endpoint coordinates; iconRes is applied as the marker only when above zero.
 */
package com.cytavel.mapbundle.routesearch.entity

import androidx.annotation.DrawableRes

class RouteSearchPoint(var latitude: Double = 0.0, var longitude: Double = 0.0) {
    @DrawableRes
    var iconRes: Int = -1
}
