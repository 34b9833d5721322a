/*
 * Describes the request posted under the action user.operationPos.getIndexOps: a business type set
 * by the caller plus two location strings read once from the LocationManager singleton when the
 * object is constructed.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 首页底部运营位请求，携带当前定位的城市信息
 */
@ActionValue("user.operationPos.getIndexOps")
class BottomPosRequest(var businessType: Int = 0) : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().street
    val adCode: String? = LocationManager.getInstance().city

}
