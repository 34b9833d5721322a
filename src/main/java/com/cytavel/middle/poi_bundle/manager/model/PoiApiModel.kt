/*
 * Base request model whose lat, lon, cityCode and adCode default to the current location and city
 * values read when each instance is built.
 */
package com.cytavel.middle.poi_bundle.manager.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.utils.currentAdCode
import com.cytavel.middle.poi_bundle.utils.currentCityCode
import com.cytavel.networking.http.core.BaseApiModel

open class PoiApiModel : BaseApiModel() {

    open var lat: String = LocationManager.getInstance().latLng.latitude.toString()

    open var lon: String = LocationManager.getInstance().latLng.longitude.toString()

    open var cityCode: String = currentCityCode()

    open var adCode: String = currentAdCode()
}
