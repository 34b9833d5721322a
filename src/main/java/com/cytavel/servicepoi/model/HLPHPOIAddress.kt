package com.cytavel.servicepoi.model

import java.io.Serializable

/**
 * A place picked on the POI pages: its area and city, its short and long address, its
 * coordinates (as strings, as the server sends them) and the list page's extras.
 */
open class HLPHPOIAddress(
    var adCode: String? = null,
    var adName: String? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var longAddr: String? = null,
    var shortAddr: String? = null,
    var longitude: String? = null,
    var latitude: String? = null,
) : Serializable {
    var poiId: String? = null
    /** Where the place came from (search, history, map, ...), for tracking. */
    var poiSource: String? = null
    /** Whether the place is a recommended pick-up point. */
    var recommend: Boolean = false
    var logo: String? = null
    var distanceText: String? = null
    var statusBadge: HLPHPOIAddressStatusBadge? = null
    /** Places inside this one (gates, terminals, ...). */
    var subPois: List<HLPHPOISubAddress>? = null
    /** The place this one lies in, when it was picked as one of its sub places. */
    var parentPoiAddress: HLPHPOIAddress? = null
    /** Whether the place was picked on the map. */
    var fromMap: Boolean = false
}

/** A label shown beside a place: its text and colours ("#RRGGBB"). */
class HLPHPOIAddressStatusBadge : Serializable {
    var text: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
}

/** A place inside another one, with the share of users who pick it. */
class HLPHPOISubAddress : Serializable {
    var poiId: String? = null
    var name: String? = null
    var longAddr: String? = null
    var longitude: String? = null
    var latitude: String? = null
    var choosePercent: String? = null

    /**
     * The place to hand on when this sub place is picked: its own name, id and coordinates in
     * its parent's area and city, with the parent's sub places kept.
     */
    fun generatePoiAddress(parent: HLPHPOIAddress, subPois: List<HLPHPOISubAddress>?, index: Int): HLPHPOIAddress =
        HLPHPOIAddress(
            parent.adCode, parent.adName, parent.cityCode, parent.cityName,
            longAddr ?: parent.longAddr, name, longitude, latitude
        ).also {
            it.poiId = poiId
            it.poiSource = parent.poiSource
            it.subPois = subPois
            it.parentPoiAddress = parent
        }
}
