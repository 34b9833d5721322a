package com.cytavel.advertbundle.operationpos.posfactory.pay.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.operationPos.getPayOps")
class PayBannerRequest(var priority: Int, var payScene: Int) : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
