package com.cytavel.poi.business.ubt

/**
 * A POI as the address list's events report it (POI_father): name, id, latitude, longitude and its
 * sub-POIs.
 */
data class UbtPoi(
    val name: String,
    val poiId: String,
    val lat: String,
    val lon: String,
    val subPois: List<UbtPoi>? = null
)
