/*
 * Pairs a business number with an id; two keys are equal only when both match.
 */
package com.cytavel.map.location.tencent.model

data class HLTencentBusinessKey(
    val business: Int,
    val businessId: String
) {
    override fun equals(other: Any?): Boolean {
        if (other !is HLTencentBusinessKey) return false
        return other.business == business && other.businessId == businessId
    }
}
