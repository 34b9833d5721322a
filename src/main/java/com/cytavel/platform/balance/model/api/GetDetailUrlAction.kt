package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 查询余额页明细入口列表
 */
@ActionValue("user.account.getBalanceDetailUrl")
class GetDetailUrlAction : BaseApiModel() {
    var pageCode: String? = null
    var bizLineCode: String? = null
    var identityType: Int? = null
    var moneyType: Int? = null
}
