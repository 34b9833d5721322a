package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 查询一条余额明细的详情（含展示它的 dslUrl）
 */
@ActionValue("user.account.getBalanceDetailInfo")
class GetBalanceDetailInfoAction : BaseApiModel() {
    var bizLineCode: String? = null
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
    var direction: Int? = null
}
