package com.cytavel.allpay.base.model

/**
 * 支付单查询失败的原因
 */
enum class QueryOrderErrorTypes(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(103, "用户未登录"),
    ORDER_QUERY_ERROR(-1001, "支付结果查询失败")
}
