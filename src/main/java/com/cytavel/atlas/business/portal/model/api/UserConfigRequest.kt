/*
 * Deprecated request model for "client.init.getUserConfig". Its four fields copy the location
 * manager's street, city, longitude and latitude once, when the object is constructed.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("client.init.getUserConfig")
@Deprecated("this class is deprecated!")
class UserConfigRequest : BaseApiModel() {

    /**
     * Filled from getStreet(), while adCode below is filled from getCity().
     */
    var cityCode: String? = LocationManager.getInstance().getStreet()

    var adCode: String? = LocationManager.getInstance().getCity()

    var lng: Double = LocationManager.getInstance().latLng.longitude

    var lat: Double = LocationManager.getInstance().latLng.latitude
}
