/*
 * Shared request base: location is read once at construction, and cityCode and adCode fall back
 * through getCityCode and getAdCode.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class SCCommonApiModel : BaseApiModel() {
    open var lat = LocationManager.getInstance().latLng.latitude.toString()
    open var lon = LocationManager.getInstance().latLng.longitude.toString()
    open var cityCode = getCityCode()
    open var adCode = getAdCode()
}
