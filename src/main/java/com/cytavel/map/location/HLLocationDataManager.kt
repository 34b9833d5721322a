/*
 * Keeps the latest fix from each of two sources, primary and secondary, as shared singleton state,
 * and hands back the better one on request. Fixes arrive through updatePrimaryLocation and
 * updateSecondaryLocation, which drop any fix with a zero coordinate. getBestLocation and
 * getBestLatLng then pick by accuracy and convert the chosen OnceLocationBean into the service
 * model types. Both slots start null, and no method here sets them back to null, so a stored fix
 * keeps being returned until a newer one replaces it.
 */
package com.cytavel.map.location

import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng
import com.cytavel.map.location.service.model.ReGeoInfo

object HLLocationDataManager {
    /**
     * Public vars, so other code can assign or clear them directly, skipping the zero-coordinate
     * check in the update methods.
     */
    var primaryLocation: OnceLocationBean? = null
    var secondaryLocation: OnceLocationBean? = null

    fun getBestLocation(): HelloLocationBean? {
        if (primaryLocation == null && secondaryLocation == null) {
            return null
        }

        var ret: HelloLocationBean? = null
        if (primaryLocation != null && secondaryLocation == null) {
            ret = toHelloLocationBean(primaryLocation)

        }
        if (primaryLocation == null && secondaryLocation != null) {
            ret = toHelloLocationBean(secondaryLocation)
        }
        if (primaryLocation != null && secondaryLocation != null) {
            // 取精度半径较小的
            ret = if ((primaryLocation?.accuracy ?: 0f) >= (secondaryLocation?.accuracy ?: 0f)) {
                toHelloLocationBean(secondaryLocation)
            } else {
                toHelloLocationBean(primaryLocation)
            }

        }
        return ret
    }

    fun updatePrimaryLocation(onceLocationBean: OnceLocationBean) {
        // A fix with latitude or longitude exactly 0.0 is ignored, and the previous primary fix
        // stays in place.
        if (onceLocationBean.latitude == 0.0 || onceLocationBean.longitude == 0.0) {
            return
        }

        HLLocationDataManager.primaryLocation = onceLocationBean
    }


    fun updateSecondaryLocation(onceLocationBean: OnceLocationBean) {
        if (onceLocationBean.latitude == 0.0 || onceLocationBean.longitude == 0.0) {
            return
        }

        HLLocationDataManager.secondaryLocation = onceLocationBean
    }


    /**
     * Returns null for a null input. Otherwise it builds a new HelloLocationBean with the position
     * and motion values, plus a new ReGeoInfo holding nine address fields when the source has
     * revGeoInfo; without it, revGeoInfo stays null.
     */
    fun toHelloLocationBean(onceLocationBean: OnceLocationBean?): HelloLocationBean? {
        var helloLocationBean: HelloLocationBean? = null
        if (onceLocationBean != null) {
            helloLocationBean = HelloLocationBean()
            helloLocationBean.latitude = onceLocationBean.latitude
            helloLocationBean.longitude = onceLocationBean.longitude
            helloLocationBean.accuracy = onceLocationBean.accuracy
            helloLocationBean.speed = onceLocationBean.speed
            helloLocationBean.bearing = onceLocationBean.bearing
            helloLocationBean.altitude = onceLocationBean.altitude
            val reGeoInfo = onceLocationBean.revGeoInfo
            var helloReGeoBean: ReGeoInfo? = null
            if (reGeoInfo != null) {
                helloReGeoBean = ReGeoInfo()
                helloReGeoBean.country = reGeoInfo.country
                helloReGeoBean.address = reGeoInfo.address
                helloReGeoBean.province = reGeoInfo.province
                helloReGeoBean.city = reGeoInfo.city
                helloReGeoBean.district = reGeoInfo.district
                helloReGeoBean.cityCode = reGeoInfo.cityCode
                helloReGeoBean.adCode = reGeoInfo.adCode
                helloReGeoBean.street = reGeoInfo.street
                helloReGeoBean.streetNum = reGeoInfo.streetNum
            }
            helloLocationBean.revGeoInfo = helloReGeoBean
        }
        return helloLocationBean
    }

    /**
     * Uses the same selection rule as getBestLocation, with a tie going to secondary, but returns
     * only latitude and longitude in a new HelloLocationLatLng; if the rule changes, both methods
     * have to change together.
     */
    fun getBestLatLng(): HelloLocationLatLng? {
        if (primaryLocation == null && secondaryLocation == null) {
            return null
        }

        var ret: HelloLocationLatLng? = null
        if (primaryLocation == null && secondaryLocation != null) {
            ret = HelloLocationLatLng()
            ret.latitude = secondaryLocation?.latitude ?: 0.0
            ret.longitude = secondaryLocation?.longitude ?: 0.0
        }
        if (primaryLocation != null && secondaryLocation == null) {
            ret = HelloLocationLatLng()
            ret.latitude = primaryLocation?.latitude ?: 0.0
            ret.longitude = primaryLocation?.longitude ?: 0.0
        }
        if (primaryLocation != null && secondaryLocation != null) {
            if ((primaryLocation?.accuracy ?: 0f) >= (secondaryLocation?.accuracy ?: 0f)) {
                ret = HelloLocationLatLng()
                ret.latitude = secondaryLocation?.latitude ?: 0.0
                ret.longitude = secondaryLocation?.longitude ?: 0.0
            } else {
                ret = HelloLocationLatLng()
                ret.latitude = primaryLocation?.latitude ?: 0.0
                ret.longitude = primaryLocation?.longitude ?: 0.0
            }
        }
        return ret
    }
}
