package com.cytavel.allpay.base.model.data

/**
 * 支付单状态：payStatus 为 1 表示已支付
 */
class QueryOrderData {
    var payStatus: Int? = null
}
