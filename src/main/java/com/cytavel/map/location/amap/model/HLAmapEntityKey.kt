/*
 * Builds a grouping key from a count record, ignoring its id, count and timestamps.
 */
package com.cytavel.map.location.amap.model

data class HLAmapEntityKey(
    val businessLine: String,
    val businessScene: String,
    val pageId: String,
    val locationType: Int, val locationManagerType: Int
) {
    companion object {
        fun of(entity: HLAmapLocationCountEntity): HLAmapEntityKey {
            // Enums are stored by their value codes, so two records with the same line, scene,
            // page and both type codes produce equal keys.
            return HLAmapEntityKey(entity.businessLine.value, entity.businessScene, entity.pageId, entity.locationType.value, entity.locationManagerType.value)
        }
    }
}
