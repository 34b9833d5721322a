/*
 * Request body for the withdrawal detail call, which takes the city and street from
 * LocationManager at construction, like the balance ledger action.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 提现详情页的接口
 */
@ActionValue("user.account.withdrawDetail.new")
class WithdrawDetailAction : BaseApiModel() {

    val adCode: String? = LocationManager.getInstance().city//当前所在城市

    val cityCode: String? = LocationManager.getInstance().street//当前所在街道
}
