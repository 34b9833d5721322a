package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.operationPos.getIndexTopOps")
class TopBannerRequest(var businessType: Int = 0) : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city
}
