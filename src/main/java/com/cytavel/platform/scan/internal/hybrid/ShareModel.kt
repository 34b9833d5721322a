/*
 * Holds the three values that initLoeweDirectShare copies into the share intent.
 */
package com.cytavel.platform.scan.internal.hybrid

data class ShareModel(
    val imageUrl: String? = null,
    val shareTopic: String? = null,
    val ab_data_source: String? = null
)
