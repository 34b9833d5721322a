/*
 * Base request model that captures the current latitude, longitude, city code and ad code once,
 * when an instance is constructed, so every subclass request carries them.
 */
package com.cytavel.poi.data.business

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.vehicleplatform.utils.getAdCode
import com.cytavel.vehicleplatform.utils.getCityCode

open class HLPHPOIApiModel : BaseApiModel() {
    /**
     * A latitude of zero or below leaves lat null, and lon follows the same rule.
     */
    open var lat = if (LocationManager.getInstance().latLng.latitude > 0) {
        LocationManager.getInstance().latLng.latitude.toString()
    } else null
    open var lon = if (LocationManager.getInstance().latLng.longitude > 0) {
        LocationManager.getInstance().latLng.longitude.toString()
    } else null
    open var cityCode = getCityCode()
    open var adCode = getAdCode()
}
