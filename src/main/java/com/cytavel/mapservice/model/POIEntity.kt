package com.cytavel.mapservice.model

import java.io.Serializable

/**
 * A place on the POI map: where it is ([lat], [lon]; [displayLon], [displayLat] where its pin is
 * shown), its short and long address, city and area.
 */
class POIEntity(
    val lat: Double,
    val lon: Double,
    val displayLon: Double,
    val displayLat: Double,
    val shortAddr: String?,
    val longAddr: String?,
    val cityCode: String?,
    val cityName: String?,
    val adCode: String?,
    val adName: String?
) : Serializable {
    var poiId: String? = null
}
