package com.cytavel.vehiclemap.component.polygon

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon

/** Draws areas (service areas, parking zones) on a business page's map. */
interface IPolygonFactory {
    fun addPolygon(points: List<LatLng>, fillColor: Int, strokeColor: Int): Polygon?
}
