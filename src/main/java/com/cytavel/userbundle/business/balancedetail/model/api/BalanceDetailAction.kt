/*
 * Request body for the balance ledger call; both location fields are read from LocationManager
 * once, when the action is constructed.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.getBalanceDetail")
class BalanceDetailAction : BaseApiModel() {
    val adCode: String? = LocationManager.getInstance().city//当前所在城市

    val cityCode: String? = LocationManager.getInstance().street//当前所在街道
}
