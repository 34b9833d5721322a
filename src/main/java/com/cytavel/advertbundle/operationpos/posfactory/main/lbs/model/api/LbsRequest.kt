/*
 * Request body for the getUserLbsAd action, carrying a business type plus location values read
 * when the object is built.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("client.init.getUserLbsAd")
class LbsRequest(
    var businessType: Int
) : BaseApiModel() {

    /**
     * Read once at construction: adCode takes the manager's city value and cityCode its street
     * value.
     */
    var adCode: String? = LocationManager.getInstance().city

    var cityCode: String? = LocationManager.getInstance().street

}
