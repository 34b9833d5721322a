/*
 * Base request model whose location fields are read once, when the instance is constructed.
 */
package com.cytavel.middle.securitycenter.net.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class HitchApiModel : BaseApiModel() {
    open var lat = LocationManager.getInstance().latLng.latitude.toString()
    open var lon = LocationManager.getInstance().latLng.longitude.toString()
    /**
     * cityCode reads street, and adCode reads city.
     */
    open var cityCode = LocationManager.getInstance().street
    open var adCode = LocationManager.getInstance().city
}
