/*
 * Request model that reads the location manager singleton once, in its constructor, and holds two
 * optional location codes for the request tagged with the action string below.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.operationPos.getWalletOps")
class WalletPosRequest : BaseApiModel() {

    /**
     * 当前定位城市对应的cityCode
     * 可选
     */
    val cityCode : String?

    /**
     * 当前城市对应的adCode
     * 可选
     */
    val adCode : String?

    init {
        // Values are captured only at construction, so a request built before the location updates
        // keeps the older values.
        cityCode = LocationManager.getInstance().street
        adCode = LocationManager.getInstance().city
    }
}
