/*
 * Buffers recent location samples and picks one worth using. putLocation drops stale samples and
 * makes the new one current. getGoodLocation prefers the current sample, then the newest stored
 * sample, whose accuracy is below the configured minimum. It falls back to the current sample only
 * after the timeout.
 */
package com.cytavel.map.location.ubt

import com.cytavel.map.location.config.HLLocationConfig

object HLLocationDataManager {
    private var locationList = mutableListOf<LocationPromoteUbtEntity>()
    private var curAccHighestLocation: LocationPromoteUbtEntity? = null
    private var curLocation: LocationPromoteUbtEntity? = null
    /**
     * Reset on every non-null return, so the timeout counts from the last sample handed out.
     */
    private var preTime: Long = System.currentTimeMillis()

    fun getGoodLocation(): LocationPromoteUbtEntity? {
        val location = curLocation ?: return null
        if (location.accuracy < HLLocationConfig.getMinDistance()) {
            preTime = System.currentTimeMillis()
            return location
        }
        if (locationList.isEmpty()) {
            return null
        }
        if (locationList.size > 1) {
            locationList.sortByDescending { it.currentTime }
        }
        locationList.forEach {
            if (it.accuracy < HLLocationConfig.getMinDistance()) {
                preTime = System.currentTimeMillis()
                return it
            }
        }
        // E.g. with timeout 10000 and the last return 12000 ms ago, the inaccurate current sample
        // is returned.
        if (System.currentTimeMillis() - preTime > HLLocationConfig.getTimeoutMillis()) {
            preTime = System.currentTimeMillis()
            return location
        }
        return null
    }

    fun putLocation(entity: LocationPromoteUbtEntity) {
        if (locationList.isNotEmpty()) {
            val curTime = System.currentTimeMillis()
            val newList = mutableListOf<LocationPromoteUbtEntity>()
            locationList.forEach {
                // With interval 5000, a sample from 2000 ms ago stays; one from 6000 ms ago, or
                // stamped now or later, is dropped.
                if (curTime > it.currentTime &&
                    curTime - it.currentTime < HLLocationConfig.getMaxInterval()) {
                    newList.add(it)
                }
            }
            locationList = newList
        }
        locationList.add(entity)
        curLocation = entity
        curAccHighestLocation?.run {
            if (entity.accuracy < this.accuracy) {
                curAccHighestLocation = curLocation
            }
        } ?: run {
            curAccHighestLocation = curLocation
        }
    }
}
