package com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.operationPos.getBusOps")
class BusOperationRequest : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
