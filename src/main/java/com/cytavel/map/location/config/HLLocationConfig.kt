/*
 * Supplies location tuning values from an optional LocationUbtConfig. For each value, a null
 * config or a field that is not positive falls back to a default: 100 for the distance filter,
 * 180000 ms for the interval and 5000 ms for the timeout.
 */
package com.cytavel.map.location.config

object HLLocationConfig {
    var config: LocationUbtConfig? = null
    fun getMinDistance(): Float {
        val ubtConfig = config
        if (ubtConfig != null) {
            if (ubtConfig.distanceFilter > 0) {
                return ubtConfig.distanceFilter
            }
        }
        return 100f
    }

    fun getMaxInterval(): Long {
        val ubtConfig = config
        if (ubtConfig != null) {
            if (ubtConfig.timeInterval > 0) {
                return ubtConfig.timeInterval
            }
        }
        return 3 * 60 * 1000
    }

    fun getTimeoutMillis(): Long {
        val ubtConfig = config
        if (ubtConfig != null) {
            if (ubtConfig.timeoutSeconds > 0) {
                // Seconds become milliseconds, so 8 gives 8000.
                return ubtConfig.timeoutSeconds * 1000L
            }
        }
        return 5 * 1000
    }
}
