/*
 * Grouping key built from a location count entity.
 */
package com.cytavel.mapbundle.ubt

data class EntityKey(
    val businessLine: String,
    val businessScene: String,
    val pageId: String,
    val locationType: Int,
    val locationManagerType: Int
) {

    companion object {

        /**
         * Copies five fields, reducing each enum to its value field; since this is a data class,
         * entities with equal fields give equal, equally hashed keys.
         */
        fun of(entity: LocationCountEntity): EntityKey{
            return EntityKey(
                businessLine = entity.businessLine.value,
                businessScene = entity.businessScene,
                pageId = entity.pageId,
                locationType = entity.locationType.value,
                locationManagerType = entity.locationManagerType.value
            )
        }

    }


}
