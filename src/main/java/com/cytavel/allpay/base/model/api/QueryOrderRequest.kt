package com.cytavel.allpay.base.model.api

import com.cytavel.networking.http.core.BaseApiModel

/**
 * 查询单笔支付单状态；action 由查询方设置
 */
class QueryOrderRequest : BaseApiModel() {
    /** 支付单号 */
    var businessTradeNo: String? = null
}
