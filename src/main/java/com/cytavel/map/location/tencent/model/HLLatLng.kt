/*
 * Holds a latitude/longitude pair; both default to NaN when unset.
 */
package com.cytavel.map.location.tencent.model

data class HLLatLng(
    var latitude: Double = Double.NaN,
    var longitude: Double = Double.NaN
)
