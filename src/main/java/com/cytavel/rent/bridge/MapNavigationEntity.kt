package com.cytavel.rent.bridge

import java.io.Serializable

/**
 * The two ends of a trip that NavigationMapDialog hands to a map app (coordinates as the page
 * gives them, GCJ-02).
 */
class MapNavigationEntity : Serializable {
    var startAddress: String? = null
    var startLat: String? = null
    var startLon: String? = null
    var endAddress: String? = null
    var endLat: String? = null
    var endLon: String? = null
}
