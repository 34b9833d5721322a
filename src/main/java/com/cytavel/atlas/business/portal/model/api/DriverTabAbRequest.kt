/*
 * Request model for the "driver.bottom.gray" action; adCode defaults to the location manager's
 * getCity() value and cityCode to its getStreet() value.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("driver.bottom.gray")
class DriverTabAbRequest(val adCode: String? = LocationManager.getInstance().getCity(),
                         val cityCode: String? = LocationManager.getInstance().getStreet()) : BaseApiModel()
