package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.operationPos.getTransitCodeOps")
class TransitCodeBannerRequest(var busType: String) : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
