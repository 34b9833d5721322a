/*
 * Request model for the protocol.change.notice action; both fields are read from LocationManager's
 * current values when an instance is created.
 */
package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("protocol.change.notice")
class ProtocolChangeAction : BaseApiModel() {
    var cityCode: String? =
        LocationManager.getInstance().street
    var adCode: String? = LocationManager.getInstance().city



}
