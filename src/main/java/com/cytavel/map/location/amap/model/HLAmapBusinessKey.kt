/*
 * Identifies a business by a numeric code plus a string id.
 */
package com.cytavel.map.location.amap.model

data class HLAmapBusinessKey(val business: Int, val businessId: String) {

    /**
     * The data class still generates hashCode from the same two fields, so equal keys hash alike
     * in maps.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is HLAmapBusinessKey) return false
        return other.business == business && other.businessId == businessId
    }
}
