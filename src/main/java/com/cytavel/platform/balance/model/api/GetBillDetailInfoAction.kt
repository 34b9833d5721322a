package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 查询一条账单的详情（含展示它的 dslUrl）
 */
@ActionValue("user.account.getBillDetailInfo")
class GetBillDetailInfoAction : BaseApiModel() {
    var finishTime: String? = null
    var fundTradeNo: String? = null
}
